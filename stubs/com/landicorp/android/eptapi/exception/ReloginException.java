package com.landicorp.android.eptapi.exception;

/** Stand-in for the Landi EPT API, which can't be had here: the app is already logged in to the device service. */
public class ReloginException extends RequestException {
    public ReloginException(String message) {
        super(message);
    }
}
