package com.youzan.mobile.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * the debug switch of the analytics modules, and the device id they report (made once per
 * install and kept in the app's preferences).
 */
public final class AnalyticsUtils {

    public static boolean debug = false;

    private AnalyticsUtils() {
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("zan_analytics", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
