/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package com.youzan.mobile.picker.util

import android.content.Context

object DisplayUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
