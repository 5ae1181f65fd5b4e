package com.youzan.meiye.base.utils;

/**
 * Reads whole numbers typed by the user.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /** The text as a long; empty text or text that is no whole number gives 0. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Trimming lets " 12 " give 12. Decimals such as "1.5" and values past the long range
            // give 0.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
