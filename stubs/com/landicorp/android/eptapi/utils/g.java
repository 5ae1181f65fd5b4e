package com.landicorp.android.eptapi.utils;

/**
 * Stand-in for an obfuscated Landi EPT API string helper, which can't be had here; named as the
 * app calls it. b(bytes) gives the hex text of bytes, as the PIN pad's output goes into a message.
 */
public final class g {
    private g() {
    }

    public static String b(byte[] data) {
        return BytesUtil.bytes2HexString(data);
    }
}
