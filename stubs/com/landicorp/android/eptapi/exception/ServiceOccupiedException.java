package com.landicorp.android.eptapi.exception;

/** Stand-in for the Landi EPT API, which can't be had here: another app holds the device service. */
public class ServiceOccupiedException extends RequestException {
    public ServiceOccupiedException(String message) {
        super(message);
    }
}
