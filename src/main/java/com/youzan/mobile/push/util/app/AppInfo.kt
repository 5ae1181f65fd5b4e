/*
 * Version strings reported with a push token: the host app's versionName, which is empty when the
 * app has none, and this library's fixed version.
 */
package com.youzan.mobile.push.util.app

import android.content.Context
import android.content.pm.PackageManager

object AppInfo {

    /** Version of this push library, reported with the token. */
    const val PUSH_VERSION = "2.0.0"

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getPushVersion(): String = PUSH_VERSION
}
