package com.coloros.mcssdk.mode;

/** Stand-in for OPPO push's subscription result (the OPPO push SDK can't be had here). */
public class SubscribeResult {
    private final String content;

    public SubscribeResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
