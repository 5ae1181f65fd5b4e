package com.youzan.zanpush;

/**
 * Posted on PushEventBus when a channel has given this device a push token.
 */
public class PushTokenEvent {
    private final String token;

    public PushTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
