package com.cynovo.kivvidevicessdk;

/** Stand-in for the Cynovo Kivvi device SDK, which can't be had here: a refused device call. */
public class KvException extends Exception {
    public KvException(String message) {
        super(message);
    }
}
