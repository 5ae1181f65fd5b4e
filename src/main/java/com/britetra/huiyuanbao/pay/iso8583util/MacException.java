package com.britetra.huiyuanbao.pay.iso8583util;

/** The MAC of a host reply does not match its content. */
public class MacException extends Exception {
    /**
     * Thrown by Iso8583Client.send when the pad's MAC is null or differs.
     */
    public MacException(String message) {
        super(message);
    }
}
