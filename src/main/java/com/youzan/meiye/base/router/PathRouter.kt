package com.youzan.meiye.base.router

import android.os.Bundle

/**
 * [Router] under the name some screens use; routes go through the one registry.
 */
object PathRouter {

    @JvmStatic
    fun register(target: Any) = Router.register(target)

    @JvmStatic
    fun unregister(target: Any) = Router.unregister(target)

    @JvmStatic
    @JvmOverloads
    fun navigate(url: String?, bundle: Bundle? = null): Boolean = Router.open(url, bundle)
}
