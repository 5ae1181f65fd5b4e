/** Stand-in for the Sunmi scanner SDK (zbar-based), which can't be had here: one decoded code. */
package com.sunmi.scan;

public class Symbol {
    // zbar symbology numbers
    public static final int NONE = 0;
    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int ISBN10 = 10;
    public static final int UPCA = 12;
    public static final int EAN13 = 13;
    public static final int I25 = 25;
    public static final int DATABAR = 34;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    private final int type;
    private final String result;

    Symbol(int type, String result) {
        this.type = type;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public String getResult() {
        return result;
    }
}
