package com.youzan.cashier.support.core;

/** One line of a print job as a line printer reads it: its alignment and kind (see PrintItem). */
public class PrintLine extends PrintItem {

    public PrintLine(PrintStyle style) {
        super(style);
    }

    /** 0 left, 1 centre, 2 right. */
    public int getAlignment() {
        // Same value as getAlign and getPosition.
        return getAlign();
    }
}
