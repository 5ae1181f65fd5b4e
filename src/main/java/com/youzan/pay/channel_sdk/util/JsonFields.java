package com.youzan.pay.channel_sdk.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One field of a JSON object as text (an object or array as its JSON), or the default. */
public final class JsonFields {
    private JsonFields() {
    }

    public static String getString(String json, String key, String defaultValue) {
        try {
            // Null, bad JSON or anything that is not an object ends in the catch and gives the
            // default.
            JsonObject object = new JsonParser().parse(json).getAsJsonObject();
            JsonElement e = object.get(key);
            if (e == null || e.isJsonNull()) {
                return defaultValue;
            }
            // The number 12 comes back as "12".
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
