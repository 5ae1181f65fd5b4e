package com.youzan.apub.updatelib.util.json;

import com.google.gson.Gson;

/**
 * JSON of the library's own messages (the report message).
 */
public class JsonUtils {
    /**
     * One shared Gson; it is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
