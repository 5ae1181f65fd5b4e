package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push's SubTagsStatus (the Meizu push SDK can't be had here). */
public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus(String code, String message) {
        super(code, message);
    }
}
