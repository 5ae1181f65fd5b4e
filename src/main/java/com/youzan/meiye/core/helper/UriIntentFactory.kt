/*
 * Builds the Intent for a route uri from the transitionType entry in params. Types 1 and 2 open
 * AlphaContainerActivity, carrying the uri, the whole bundle and the type as an Int. Any other
 * type opens the activity that RouteResolver finds for the uri, with params copied in as extras.
 */
package com.youzan.meiye.core.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.youzan.meiye.core.activity.AlphaContainerActivity
import com.youzan.router.Router as RouteResolver

internal object UriIntentFactory {

    fun createIntent(context: Context, uri: String, params: Bundle): Intent? {
        val transitionType = params.getString("transitionType")
        // A missing or empty transitionType yields null, and a non-numeric one makes toInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(transitionType)) {
            return null
        }
        // Types 1 and 2 are shown inside the translucent container activity
        if (transitionType?.toInt() == 1 || transitionType?.toInt() == 2) {
            return Intent(context, AlphaContainerActivity::class.java).apply {
                putExtra("FRAGMENT_URI", uri)
                putExtra("FRAGMENT_ARGS", params)
                putExtra("FRAGMENT_LAYOUT_TYPE", transitionType.toInt())
            }
        } else {
            val activityClass = RouteResolver.findActivityClass(uri)
            return Intent(context, activityClass).apply {
                putExtras(params)
            }
        }
    }
}
