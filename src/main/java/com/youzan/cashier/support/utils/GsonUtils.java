/*
 * Serializes objects to JSON text or a JSON tree, both through one shared Gson with its default
 * settings.
 */
package com.youzan.cashier.support.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/** JSON of request parameters and templates. */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static JsonElement toJsonTree(Object value) {
        return GSON.toJsonTree(value);
    }
}
