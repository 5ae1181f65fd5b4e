package com.youzan.meiye.base.event;

/**
 * A coded message on the {@link RxBus}: code says what happened, data carries its payload, and
 * requestCode ties a reply to the screen that asked.
 */
public class RxEvent {
    public int code;
    /**
     * No constructor sets it, so it stays 0 unless assigned directly.
     */
    public int requestCode;
    /**
     * Null unless a constructor or the poster sets it.
     */
    public Object data;

    public RxEvent() {
    }

    public RxEvent(int code) {
        this.code = code;
    }

    public RxEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
