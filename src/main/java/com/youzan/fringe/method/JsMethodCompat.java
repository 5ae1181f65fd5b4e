package com.youzan.fringe.method;

import com.google.gson.JsonElement;

/**
 * A page call in the older form that subscribers read: the method name and its params as JSON text.
 */
public class JsMethodCompat {
    private final String name;
    private final String params;
    private final String callbackId;

    public JsMethodCompat(JsMethod method) {
        this.name = method.name;
        this.params = paramsText(method.params);
        this.callbackId = method.callbackId;
    }

    protected JsMethodCompat(JsMethodCompat other) {
        this.name = other.name;
        this.params = other.params;
        this.callbackId = other.callbackId;
    }

    private static String paramsText(JsonElement params) {
        if (params == null || params.isJsonNull()) {
            return "";
        }
        if (params.isJsonPrimitive() && params.getAsJsonPrimitive().isString()) {
            return params.getAsString();
        }
        return params.toString();
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
