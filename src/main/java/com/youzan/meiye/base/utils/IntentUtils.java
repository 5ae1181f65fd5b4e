package com.youzan.meiye.base.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Describes an intent for the log: its action, data and extras.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** "action=..., data=..., extras={key=value, ...}"; null gives "null". */
    public static String describe(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        // Both action and data may be null and show as "null".
        builder.append("action=").append(intent.getAction())
                .append(", data=").append(intent.getDataString())
                .append(", extras={");
        // An intent without extras still ends in "extras={}".
        Bundle extras = intent.getExtras();
        if (extras != null) {
            boolean first = true;
            for (String key : extras.keySet()) {
                if (!first) {
                    builder.append(", ");
                }
                first = false;
                // Values are printed with their own toString, so nested bundles and arrays appear
                // as the platform prints them.
                builder.append(key).append('=').append(extras.get(key));
            }
        }
        return builder.append('}').toString();
    }

    public static String toLogString(Intent intent) {
        return describe(intent);
    }
}
