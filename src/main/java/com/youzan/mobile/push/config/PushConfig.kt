package com.youzan.mobile.push.config

import android.content.Context
import android.content.pm.PackageManager

/**
 * Settings of the push channels, read from the app's manifest meta-data.
 */
object PushConfig {

    /**
     * Meta-data names to declare in the app manifest; they are read through PushCredentials.
     */
    const val XIAOMI_APP_ID = "ZANPUSH_XIAOMI_APPID"
    const val XIAOMI_APP_KEY = "ZANPUSH_XIAOMI_APPKEY"
    const val OPPO_APP_KEY = "ZANPUSH_OPPO_APPKEY"
    const val OPPO_APP_SECRET = "ZANPUSH_OPPO_APPSECRET"

    /** The channels' app credentials, or null where the manifest names none. */
    object PushCredentials {
        /**
         * appId and xiaomiAppKey read the XIAOMI_* entries; oppoAppKey and appSecret read the
         * OPPO_* ones.
         */
        @JvmStatic
        fun appId(context: Context): String? = metaData(context, XIAOMI_APP_ID)

        @JvmStatic
        fun xiaomiAppKey(context: Context): String? = metaData(context, XIAOMI_APP_KEY)

        @JvmStatic
        fun oppoAppKey(context: Context): String? = metaData(context, OPPO_APP_KEY)

        @JvmStatic
        fun appSecret(context: Context): String? = metaData(context, OPPO_APP_SECRET)
    }

    // A numeric value in the manifest comes back as a number, hence toString().
    private fun metaData(context: Context, key: String): String? = try {
        // Without GET_META_DATA the metaData bundle is null. Blank values count as missing, so
        // callers only test for null.
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()?.trim()?.takeIf { it.isNotEmpty() }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
