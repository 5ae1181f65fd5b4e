package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push's UnRegisterStatus (the Meizu push SDK can't be had here). */
public class UnRegisterStatus extends BasicPushStatus {

    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
