/*
 * Converts bytes to hex text and back through the terminal library's BytesUtil; ChannelConfig uses
 * it to store work keys as strings.
 */
package com.youzan.pay.channel_sdk.util;

import com.landicorp.android.eptapi.utils.BytesUtil;

/** Bytes as hex text and back. */
public final class HexCodec {
    private HexCodec() {
    }

    public static String encode(byte[] data) {
        return BytesUtil.bytes2HexString(data);
    }

    public static byte[] decode(String hex) {
        return BytesUtil.hexString2Bytes(hex);
    }
}
