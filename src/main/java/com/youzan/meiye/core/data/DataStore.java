package com.youzan.meiye.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.meiye.base.AppHolder;

/**
 * The app's small key-value store (its own preferences file): strings as they are, other values
 * as JSON, read back by their class. Survives restarts; cleared only by uninstalling.
 */
public class DataStore {

    private static final String PREFS = "meiye_data_store";

    private static DataStore instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private DataStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The store of the app's context (AppHolder must be set up). */
    public static synchronized DataStore getInstance() {
        Context context = AppHolder.getInstance().getContext();
        // The store is rebuilt when AppHolder hands out a different context object. Both stores
        // read the same preferences file, so stored values carry over.
        if (instance == null || instance.context != context) {
            instance = new DataStore(context);
        }
        return instance;
    }

    /** The string under the key, or null. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs.edit().putString(key, value).apply();
    }

    /** The value stored under the key as JSON, or the default when absent or unreadable. */
    public <T> T get(String key, Class<T> type, T defaultValue) {
        String json = prefs.getString(key, null);
        // A missing key, a stored JSON null, or text that does not parse as the type all give the
        // default.
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = gson.fromJson(json, type);
            return value == null ? defaultValue : value;
        } catch (JsonSyntaxException e) {
            return defaultValue;
        }
    }

    /** Keeps the value as JSON; null removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            // Kept as JSON text, so read it back with get, not getString. For example, the String
            // a is stored with its quotes.
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
