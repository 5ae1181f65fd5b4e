/*
 * Debug logging helpers. log writes to Logcat under the ZanAnalytics tag, gated on the shared
 * disabled flag, and mapToString flattens a map into "key : value " pairs.
 */
package com.youzan.mobile.sdk.analytics.util;

import android.util.Log;

import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

import java.util.Map;
import java.util.Set;

public class LogUtil {
    public static void log(String message) {
        if (AnalyticsFacade.disabled) {
            Log.d("ZanAnalytics", message);
        }
    }

    public static String mapToString(Map<String, String> properties) {
        // Expects a non-null map.
        Set<String> keys = properties.keySet();
        StringBuffer property = new StringBuffer();
        for (String key : keys) {
            property.append(key + " : " + properties.get(key) + " ");
        }
        return property.toString();
    }
}
