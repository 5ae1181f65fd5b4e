package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for vivo push's notification message (the vivo push SDK can't be had here). */
public class UPSNotificationMessage implements Serializable {
    private final HashMap<String, String> params;

    public UPSNotificationMessage(Map<String, String> params) {
        this.params = params == null ? null : new HashMap<>(params);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
