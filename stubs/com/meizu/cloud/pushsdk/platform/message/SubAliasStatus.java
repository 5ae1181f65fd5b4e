package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push's SubAliasStatus (the Meizu push SDK can't be had here). */
public class SubAliasStatus extends BasicPushStatus {

    public SubAliasStatus(String code, String message) {
        super(code, message);
    }
}
