/*
 * Manufacturer, model and Android release from Build, with empty text in place of null.
 */
package com.youzan.mobile.push.util.device

import android.os.Build

object DeviceInfo {
    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
}
