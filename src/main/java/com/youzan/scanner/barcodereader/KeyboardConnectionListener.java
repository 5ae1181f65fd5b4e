package com.youzan.scanner.barcodereader;

/**
 * Implemented by code that reacts to a keyboard scanner coming or going.
 */
public interface KeyboardConnectionListener {
    /**
     * @param connected true when a hardware keyboard scanner is connected
     */
    void onConnectionChanged(boolean connected);
}
