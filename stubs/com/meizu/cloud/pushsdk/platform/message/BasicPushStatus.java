package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

/** Stand-in for Meizu push's status base (the Meizu push SDK can't be had here): "200" is success. */
public class BasicPushStatus implements Serializable {
    private final String code;
    private final String message;

    public BasicPushStatus(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": code=" + code + ", message=" + message;
    }
}
