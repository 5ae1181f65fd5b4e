package com.youzan.scanner.barcodereader;

import android.view.KeyEvent;

/**
 * Turns scanner key presses into the characters they type.
 */
final class KeyCharMapper {
    private KeyCharMapper() {
    }

    /**
     * The printable character of the key with its shift/meta state, e.g. "A" for shift+a; null
     * for Enter and other keys that type nothing printable.
     */
    static String keyEventToText(KeyEvent event) {
        if (event == null) {
            return null;
        }
        int c = event.getUnicodeChar(event.getMetaState());
        // 0 means the key types nothing. Control characters, such as the newline of Enter, are
        // dropped too.
        if (c == 0 || Character.isISOControl(c)) {
            return null;
        }
        return String.valueOf((char) c);
    }

    static String scanEventToText(ScanKeyEvent scanEvent) {
        // scanEvent must not be null; a null keyEvent gives null.
        return keyEventToText(scanEvent.keyEvent);
    }

    static boolean isEnterKey(KeyEvent event) {
        return event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER);
    }
}
