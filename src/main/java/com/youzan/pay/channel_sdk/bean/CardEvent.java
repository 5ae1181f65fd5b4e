package com.youzan.pay.channel_sdk.bean;

/** Posted when a card sale ends: whether the host answered, and its response code. */
public class CardEvent {
    private final boolean responded;
    private final String code;

    /**
     * When responded is false, the code is "-19". Otherwise it is the host's field 39.
     */
    public CardEvent(boolean responded, String code) {
        this.responded = responded;
        this.code = code;
    }

    public boolean isResponded() {
        return responded;
    }

    public String getCode() {
        return code;
    }
}
