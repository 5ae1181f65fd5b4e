package com.youzan.pay.channel_sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Wraps a channel message for the gateway: 2-byte length, the device serial number (16 bytes,
 * space-padded), the SDK's version (2 bytes) and the message without its own length.
 */
public class RequestPacker {
    private final String sn;
    private final int versionCode;

    public RequestPacker(String sn, int versionCode) {
        this.sn = sn == null ? "" : sn;
        this.versionCode = versionCode;
    }

    public byte[] pack(byte[] frame) {
        byte[] snBytes = Arrays.copyOf(sn.getBytes(StandardCharsets.US_ASCII), 16);
        // Spaces fill from the end of the sn up to 16; an sn longer than 16 is cut.
        for (int i = Math.min(sn.length(), 16); i < 16; i++) {
            snBytes[i] = ' ';
        }
        // The frame's own 2-byte length is dropped and 18 header bytes are added: a 50-byte frame
        // gives 66, so 68 bytes go out.
        int bodyLength = 16 + 2 + frame.length - 2;
        byte[] out = new byte[2 + bodyLength];
        // Big-endian, counting everything after these two bytes.
        out[0] = (byte) (bodyLength >> 8);
        out[1] = (byte) bodyLength;
        System.arraycopy(snBytes, 0, out, 2, 16);
        out[18] = (byte) (versionCode >> 8);
        out[19] = (byte) versionCode;
        System.arraycopy(frame, 2, out, 20, frame.length - 2);
        return out;
    }
}
