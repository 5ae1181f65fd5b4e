package com.britetra.huiyuanbao.pay.Bean;

/** Posted when a receipt copy is printed: type 1 after the first copy, 2 after the second. */
public class EventMessage {
    private final int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Same value as getType: 1 or 2.
     */
    public int getCode() {
        return type;
    }
}
