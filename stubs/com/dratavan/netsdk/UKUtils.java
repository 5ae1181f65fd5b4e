package com.dratavan.netsdk;

import java.nio.charset.StandardCharsets;

/** Part of the Dratavan SDK stand-in (see {@link UkitNetSdk}): the SDK's byte helpers. */
public final class UKUtils {
    private UKUtils() {
    }

    /** The device's bytes as text (UTF-8, up to the first zero byte); null for none. */
    public static String byteToString(byte[] data) {
        if (data == null) {
            return null;
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }
}
