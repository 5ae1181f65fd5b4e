package com.youzan.mobile.security;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Youzan's security library (ZanSecurity), which can't be had here. The real one
 * decodes a group of secrets (client id and secret of the sign-in service, the password key, ...)
 * hidden in an image resource. This stand-in decodes nothing and holds no secret: a group the app
 * loads stays empty (every key reads null) until a run hands its own values with {@link #putGroup}.
 * {@link #getSecString} looks a key up in every loaded group, in load order;
 * {@link #getDefaultSecString} only in the first group loaded.
 */
public final class ZanSecurity {

    /** Loads one group of secrets, given the resource that holds it. */
    public interface GroupLoader {
        void loadGroup(String group, int resId);
    }

    private static final Map<String, Properties> GROUPS = new LinkedHashMap<>();

    private ZanSecurity() {
    }

    /** The loader the app hands the account module: the group is registered, its hidden values are not read. */
    public static GroupLoader loader(final Context context) {
        return new GroupLoader() {
            @Override
            public void loadGroup(String group, int resId) {
                synchronized (ZanSecurity.class) {
                    if (!GROUPS.containsKey(group)) {
                        GROUPS.put(group, new Properties());
                    }
                }
            }
        };
    }

    /** A run's own values for a group. */
    public static synchronized void putGroup(String group, Properties values) {
        GROUPS.put(group, values);
    }

    /** The key's value in the first loaded group, or null. */
    public static synchronized String getDefaultSecString(String key) {
        for (Properties values : GROUPS.values()) {
            return values.getProperty(key);
        }
        return null;
    }

    /** The key's value in the first loaded group that has it, or null. */
    public static synchronized String getSecString(String key) {
        for (Properties values : GROUPS.values()) {
            String value = values.getProperty(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
