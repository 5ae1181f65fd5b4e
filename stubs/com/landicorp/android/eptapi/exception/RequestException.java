package com.landicorp.android.eptapi.exception;

/** Stand-in for the Landi EPT API (device SDK of Landi POS terminals), which can't be had here: a refused device request. */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
