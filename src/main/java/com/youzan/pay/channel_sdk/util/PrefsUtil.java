package com.youzan.pay.channel_sdk.util;

import android.content.Context;

/** The channel SDK's own settings (such as "youzanIp", the notify server's address). */
public final class PrefsUtil {
    private static final String FILE = "pay_channel_prefs";

    private PrefsUtil() {
    }

    /**
     * Always a String or defaultValue, so callers may cast.
     */
    public static Object get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk later, but a get right after already sees the value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
