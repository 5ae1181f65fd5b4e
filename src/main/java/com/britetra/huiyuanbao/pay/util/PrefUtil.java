/*
 * Reads and writes single values in the module's own preferences file, choosing the typed getter
 * or putter from the runtime class of the value passed.
 */
package com.britetra.huiyuanbao.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The payment module's own settings (such as "youzanIp", the notify server's address). */
public final class PrefUtil {
    private static final String FILE = "onecomm_pay";

    private PrefUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored value, or defaultValue; the type of defaultValue is the type read. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        // Only Integer, Boolean and Long have typed getters: a default of 5 reads an int, while
        // "5", a Float or null falls through to the string getter.
        if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return p.getLong(key, (Long) defaultValue);
        }
        // A null default stays null rather than becoming the text "null".
        return p.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            // Putting a null string removes the key, so a later get returns the default.
            e.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background, so a get right after
        // sees the new value.
        e.apply();
    }
}
