package com.youzan.scan;

/**
 * Receives text that was read.
 */
public interface TextListener {
    /**
     * This is called when new text read from barcode;
     */
    void onText(String text);
}
