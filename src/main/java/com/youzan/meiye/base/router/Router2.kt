package com.youzan.meiye.base.router

/**
 * Builds the url of a [Router] route: `Router2.path("main_module", "main_activity_path").build()`.
 */
object Router2 {

    fun path(authority: String, path: String): Builder = Builder(authority, path)

    class Builder(private val authority: String, private val path: String) {
        fun build(): String = Router.buildUrl(authority, path)
    }
}
