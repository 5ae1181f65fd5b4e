/*
 * Process-wide wrapper over one private SharedPreferences file. get() returns a cached instance
 * and builds a new one when AppHolder's context is a different object. Reads are typed (long,
 * string), and put chooses the editor call from the value's runtime type.
 */
package com.youzan.meiye.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.youzan.meiye.base.AppHolder;

/**
 * The app's own settings file (strings, numbers and flags by key).
 */
public final class MeiyePrefs {

    /**
     * Name of the preferences file; changing it starts the app on an empty file.
     */
    private static final String PREFS = "meiye_prefs";

    private static MeiyePrefs instance;

    private final Context context;
    private final SharedPreferences prefs;

    private MeiyePrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized MeiyePrefs get() {
        Context context = AppHolder.getInstance().getContext();
        // Contexts are compared by reference, so a new context object from AppHolder replaces the
        // cached instance.
        if (instance == null || instance.context != context) {
            instance = new MeiyePrefs(context);
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** Keeps a string, number or flag under the key; null removes it. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // After removal, getLong and getString return the caller's default for this key.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            // Integer and Float keep their own stored types, so they are read back with the
            // matching SharedPreferences getter and not with getLong.
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text: a Double 1.5 becomes "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }
}
