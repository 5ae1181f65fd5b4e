package com.youzan.scanner.barcodereader;

/**
 * Posted when a hardware keyboard (a scanner is one) is connected or disconnected.
 */
public class KeyboardConnectionEvent {
    /**
     * True when a hardware keyboard is connected.
     */
    public final boolean state;

    /**
     * One is posted on every init call and one on each change of presence.
     */
    public KeyboardConnectionEvent(boolean state) {
        this.state = state;
    }
}
