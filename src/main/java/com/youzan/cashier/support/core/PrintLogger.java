package com.youzan.cashier.support.core;

import android.util.Log;

import java.io.Serializable;

/**
 * Log of a printer's jobs. The level is a mask of what gets written: 1 errors, 2 warnings,
 * 4 information, 8 debug (15 all).
 */
public class PrintLogger implements Serializable {

    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 4;
    public static final int DEBUG = 8;

    private final String tag;
    /**
     * Defaults to 3 (errors and warnings), so d writes nothing until setLevel is given a mask with
     * 8 in it, e.g. 15.
     */
    private int level = ERROR | WARN;

    public PrintLogger(String tag) {
        this.tag = tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void d(String message) {
        // Tested as a bit, so 12 (information and debug) writes debug lines but 1 does not.
        if ((level & DEBUG) != 0) {
            Log.d(tag, message);
        }
    }
}
