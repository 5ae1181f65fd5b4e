package com.youzan.meiye.base.router

import android.os.Bundle

/**
 * [Router] under the name some screens use; routes go through the one registry.
 */
object UrlRouter {

    @JvmStatic
    @JvmOverloads
    fun open(url: String?, bundle: Bundle? = null): Boolean = Router.open(url, bundle)
}
