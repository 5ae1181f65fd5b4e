/*
 * Wraps one shared Gson instance that converts objects to and from JSON.
 */
package com.youzan.hotpatch.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    /**
     * Gson is thread-safe, so a single instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** A text stays as it is; anything else becomes its JSON. */
    public static String toJsonString(Object object) {
        return object instanceof String ? (String) object : GSON.toJson(object);
    }

    /**
     * Taking a Type lets generic targets such as lists keep their element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
