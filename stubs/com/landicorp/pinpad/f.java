package com.landicorp.pinpad;

/**
 * Stand-in for an obfuscated class of the Landi PIN pad library, which can't be had here: the
 * work-mode setting a PIN pad is checked against (Pinpad.a(f)). Its default is the mode the app's
 * keys are used in.
 */
public class f {
    public final int workMode;

    public f() {
        this(1);
    }

    public f(int workMode) {
        this.workMode = workMode;
    }
}
