package com.igexin.sdk.message;

/** Stand-in for Getui's notification message (the Getui SDK can't be had here). */
public class GTNotificationMessage {
    private final String content;

    public GTNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
