/*
 * Null-tolerant emptiness tests; isBlank also counts whitespace-only text such as "   " as empty.
 */
package com.youzan.pay.channel_sdk.util;

public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
