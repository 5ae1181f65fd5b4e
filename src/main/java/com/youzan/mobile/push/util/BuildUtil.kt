/*
 * Tells the device vendor by comparing Build.MANUFACTURER and Build.BRAND with fixed vendor names,
 * ignoring case, so that each check also covers that vendor's sub-brands.
 */
package com.youzan.mobile.push.util

import android.content.Context
import android.os.Build

/**
 * Which vendor made the device, by Build.MANUFACTURER (and Build.BRAND for sub-brands).
 */
object BuildUtil {

    @JvmStatic
    fun isXiaomi(): Boolean = madeBy("xiaomi", "redmi")

    @JvmStatic
    fun isHuawei(): Boolean = madeBy("huawei", "honor")

    @JvmStatic
    fun isMeizu(context: Context): Boolean = madeBy("meizu")

    @JvmStatic
    fun isVivo(context: Context): Boolean = madeBy("vivo")

    @JvmStatic
    fun isOppo(context: Context): Boolean = madeBy("oppo", "realme", "oneplus")

    /**
     * True when any name equals either field ignoring case; for example, brand "Redmi" makes
     * isXiaomi true even if the manufacturer differs.
     */
    private fun madeBy(vararg names: String): Boolean =
        names.any { it.equals(Build.MANUFACTURER, true) || it.equals(Build.BRAND, true) }
}
