package com.meizu.cloud.pushsdk.platform.message;

/** Stand-in for Meizu push's RegisterStatus (the Meizu push SDK can't be had here). */
public class RegisterStatus extends BasicPushStatus {

    private final String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }

    @Override
    public String toString() {
        return super.toString() + ", pushId=" + pushId;
    }
}
