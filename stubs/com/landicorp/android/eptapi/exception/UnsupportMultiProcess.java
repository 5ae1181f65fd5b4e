package com.landicorp.android.eptapi.exception;

/** Stand-in for the Landi EPT API, which can't be had here: the device service was asked from a second process. */
public class UnsupportMultiProcess extends RequestException {
    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
