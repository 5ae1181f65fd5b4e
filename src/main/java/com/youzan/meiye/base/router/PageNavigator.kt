package com.youzan.meiye.base.router

import android.os.Bundle

/**
 * [Router] under the name some screens use; routes go through the one registry.
 */
object PageNavigator {

    @JvmStatic
    @JvmOverloads
    fun open(url: String?, bundle: Bundle? = null): Boolean = Router.open(url, bundle)

    @JvmStatic
    @JvmOverloads
    fun navigate(url: String?, bundle: Bundle? = null): Boolean = Router.open(url, bundle)
}
