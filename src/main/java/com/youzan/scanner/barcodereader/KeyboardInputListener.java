package com.youzan.scanner.barcodereader;

/**
 * Implemented by screens that take a whole scanned code at once.
 */
public interface KeyboardInputListener {
    /**
     * Called with the whole text when the scanner sends Enter at the end of a code.
     */
    void onInput(String text);
}
