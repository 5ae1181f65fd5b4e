package com.youzan.scanner.barcodereader;

import android.view.KeyEvent;

/**
 * One key press from a keyboard (HID) scanner; text is the character it types, null until it is
 * derived, and stays null for Enter.
 */
public class ScanKeyEvent {
    public final int keyCode;
    public final KeyEvent keyEvent;
    /**
     * Mutable so it can be filled in after the event is made. KeyCharMapper gives null for a null
     * keyEvent.
     */
    public String text;

    public ScanKeyEvent(int keyCode, KeyEvent keyEvent) {
        this.keyCode = keyCode;
        this.keyEvent = keyEvent;
    }
}
