package com.youzan.mobile.security;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Youzan's security library (ZanSecurity), which can't be had here. The real one
 * decodes a group of secrets (client id and secret of the sign-in service, ...) hidden in an
 * image resource. Here a group is read from the asset {@code zansecurity/<resource name>.properties}
 * (for {@code R.drawable.zanaccount}: {@code zansecurity/zanaccount.properties}), key=value lines.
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

    /** The loader that reads groups from the app's assets, named by the resource's entry name. */
    public static GroupLoader assetLoader(final Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new GroupLoader() {
            @Override
            public void loadGroup(String group, int resId) {
                Resources res = app.getResources();
                String path = "zansecurity/" + res.getResourceEntryName(resId) + ".properties";
                Properties values = new Properties();
                try (InputStream in = app.getAssets().open(path)) {
                    values.load(new java.io.InputStreamReader(in, "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException("no security group " + group + " at " + path, e);
                }
                putGroup(group, values);
            }
        };
    }

    static synchronized void putGroup(String group, Properties values) {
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
