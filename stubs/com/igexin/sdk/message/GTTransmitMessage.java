package com.igexin.sdk.message;

/** Stand-in for Getui's pass-through message (the Getui SDK can't be had here). */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
