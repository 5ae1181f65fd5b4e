/*
 * Message with an int code, 0 by default, and an untyped payload that stays null unless given.
 */
package com.youzan.meiye.base.event;

public class Event {
    public int code = 0;
    public Object data;

    public Event() {
    }

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
