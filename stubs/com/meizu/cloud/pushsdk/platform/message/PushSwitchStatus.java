package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push's PushSwitchStatus (the Meizu push SDK can't be had here). */
public class PushSwitchStatus extends BasicPushStatus {

    public PushSwitchStatus(String code, String message) {
        super(code, message);
    }
}
