package com.landicorp.pbocengine.util;

import com.landicorp.android.eptapi.utils.BytesUtil;

/** Stand-in for the Landi PBOC engine's TLV item, which can't be had here: one BER-TLV data object. */
public class TlvItem {
    private final String tag;
    private final byte[] value;

    TlvItem(String tag, byte[] value) {
        this.tag = tag.toUpperCase();
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value.clone();
    }

    /** The item as TLV hex: tag, length, value. */
    @Override
    public String toString() {
        String len = value.length < 0x80 ? String.format("%02X", value.length) : String.format("81%02X", value.length);
        return tag + len + BytesUtil.bytes2HexString(value);
    }
}
