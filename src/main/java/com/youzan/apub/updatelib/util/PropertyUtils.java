package com.youzan.apub.updatelib.util;

import com.google.gson.Gson;

/**
 * Request properties: the check sends its conditions, and the app's API layers their filters, as one
 * JSON text in a single parameter.
 */
public class PropertyUtils {

    private PropertyUtils() {
    }

    /**
     * Encodes a map or a request object as JSON (field names as their @SerializedName say; nulls left
     * out).
     */
    public static class PropertyEncoder {
        /**
         * Gson is thread-safe, so one shared instance serves all calls. null encodes as "null".
         */
        private static final Gson GSON = new Gson();

        private PropertyEncoder() {
        }

        public static String encode(Object properties) {
            return GSON.toJson(properties);
        }
    }
}
