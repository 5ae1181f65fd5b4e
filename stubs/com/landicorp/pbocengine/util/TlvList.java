package com.landicorp.pbocengine.util;

import com.landicorp.android.eptapi.utils.BytesUtil;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Landi PBOC engine's TLV list, which can't be had here: BER-TLV hex parsed into items. */
public class TlvList {
    private final List<TlvItem> items = new ArrayList<>();

    public static TlvList parse(String hex) {
        TlvList list = new TlvList();
        byte[] data = BytesUtil.hexString2Bytes(hex == null ? "" : hex);
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) != 0) {
                    // further tag bytes
                }
            }
            String tag = BytesUtil.bytes2HexString(java.util.Arrays.copyOfRange(data, start, i));
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                while (n-- > 0) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            list.items.add(new TlvItem(tag, java.util.Arrays.copyOfRange(data, i, i + len)));
            i += len;
        }
        return list;
    }

    /** The item with tag, or null. */
    public TlvItem find(String tag) {
        for (TlvItem item : items) {
            if (item.getTag().equalsIgnoreCase(tag)) {
                return item;
            }
        }
        return null;
    }

    public List<TlvItem> getItems() {
        return new ArrayList<>(items);
    }
}
