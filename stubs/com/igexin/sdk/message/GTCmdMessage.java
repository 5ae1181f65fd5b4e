package com.igexin.sdk.message;

/** Stand-in for Getui's command result (the Getui SDK can't be had here). */
public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
