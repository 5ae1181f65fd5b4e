package com.youzan.meiye.base.event;

/**
 * A typed message on the bus; type says what happened (201: the account was registered).
 */
public class EventMessage {
    /**
     * Set directly by whoever posts; a fresh message has type 0.
     */
    public int type;
}
