/*
 * Wraps another SharedPreferences and passes every standard read, edit and listener call straight
 * to it. It adds typed object storage on top. putAndCommit and putAndApply store strings, ints,
 * longs, booleans and floats natively and any other object as Gson JSON text. getObject reads a
 * value back by the class asked for.
 */
package com.youzan.meiye.base;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Set;

public class GsonSharedPreferences implements SharedPreferences {

    private final SharedPreferences delegate;

    /**
     * serializeNulls keeps null fields of stored objects as explicit JSON nulls.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    public GsonSharedPreferences(@NonNull SharedPreferences preferences) {
        this.delegate = preferences;
    }

    @Override
    public Map<String, ?> getAll() {
        return delegate.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return delegate.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return delegate.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return delegate.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return delegate.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return delegate.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return delegate.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        return delegate.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private void putValue(Editor editor, String key, Object value) {
        // Null removes the key, so a later getObject gives null or the default. Types other than
        // the five native ones, Double and collections included, are stored as JSON strings; a
        // Double 1.5 is stored as the string "1.5".
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
    }

    @SuppressWarnings("unused")
    @Nullable
    public <T> T getObject(@NonNull String key, @NonNull Class<T> cls) {
        // An absent key gives null. The class asked for picks the native getter, and any other
        // class is parsed from the stored string with Gson. A value stored under another native
        // type makes the getter throw ClassCastException, and unparsable text makes Gson throw
        // JsonSyntaxException.
        return delegate.contains(key) ?
                (cls == Integer.class) ? (T) (Integer) getInt(key, 0) :
                        (cls == Long.class) ? (T) (Long) getLong(key, 0L) :
                                (cls == Float.class) ? (T) (Float) getFloat(key, 0.0f) :
                                        (cls) == Boolean.class ? (T) (Boolean) getBoolean(key, false) :
                                                (cls == String.class) ? (T) getString(key, null) :
                                                        gson.fromJson(getString(key, null), cls)
                : null;
    }

    public <T> T getObject(@NonNull String key, @NonNull Class<T> cls, @Nullable T defaultValue) {
        // Turns both exceptions and a null result into defaultValue. Example: putAndApply("k", 5)
        // stores an int, so getObject("k", Long.class, 0L) hits ClassCastException in getLong and
        // returns 0L.
        T value = null;
        try {
            value = getObject(key, cls);
        } catch (JsonSyntaxException | ClassCastException ignored) {
        }

        return value == null ? defaultValue : value;
    }

    @SuppressWarnings("unused")
    public boolean putAndCommit(@NonNull String key, Object value) {
        Editor editor = edit();
        putValue(editor, key, value);
        // commit writes at once and returns whether the write succeeded; putAndApply below queues
        // the write and returns nothing.
        return editor.commit();
    }

    public void putAndApply(@NonNull String key, Object value) {
        Editor editor = edit();
        putValue(editor, key, value);
        editor.apply();
    }
}
