package com.youzan.meiye.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the JSON strings the back end takes as its "json" parameter or body. Gson leaves null
 * values out.
 */
public final class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String toJsonString(Object value) {
        return toJson(value);
    }

    public static String toQueryJson(Map<String, ?> params) {
        return toJson(params);
    }

    public static String mapToJsonString(Map<String, ?> params) {
        return toJson(params);
    }

    public static String mapToJsonStringWithObject(Map<String, ?> params) {
        return toJson(params);
    }

    /** The one object wrapped in an array: {"a":1} becomes [{"a":1}]. */
    public static String toJsonArray(Object value) {
        // A null value gives [null].
        return toJson(Collections.singletonList(value));
    }

    /**
     * The parameters plus "timestamp" (milliseconds) and "sign", the MD5 hex of every other entry
     * as key=value joined by '&' in key order, so the receiver can tell the body was not altered.
     */
    public static String toSignedJson(Map<String, ?> params) {
        // The TreeMap sorts keys so signer and receiver join them in the same order; a null key
        // would throw here.
        TreeMap<String, Object> signed = new TreeMap<>(params);
        // A "sign" passed in is dropped so the signature never covers itself.
        signed.remove("sign");
        // The timestamp goes in before signing so it is covered by the sign. Any "timestamp" the
        // caller passed is replaced.
        signed.put("timestamp", System.currentTimeMillis());
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, Object> entry : signed.entrySet()) {
            // Null values are left out of the signed text, just as Gson leaves them out of the
            // body, so both sides see the same entries.
            if (entry.getValue() == null) {
                continue;
            }
            if (plain.length() > 0) {
                plain.append('&');
            }
            Object value = entry.getValue();
            // Scalars are signed as plain text and anything else as its JSON. For example {b=2,
            // a="x"} signs "a=x&b=2&timestamp=<millis>".
            plain.append(entry.getKey()).append('=')
                    .append(value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                            ? String.valueOf(value) : toJson(value));
        }
        signed.put("sign", md5(plain.toString()));
        return toJson(signed);
    }

    /** A JSON object of strings as a map; empty or broken JSON gives an empty map. */
    public static Map<String, String> parseMap(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new HashMap<>();
        }
        try {
            Map<String, String> map = GSON.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            // Gson gives null for input such as "null", so that case also falls back to an empty
            // map.
            return map == null ? new HashMap<String, String>() : map;
        } catch (JsonSyntaxException e) {
            return new HashMap<>();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The 0xff mask stops negative bytes printing as "ffffffxx", and %02x keeps
                // leading zeros, so 16 bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
