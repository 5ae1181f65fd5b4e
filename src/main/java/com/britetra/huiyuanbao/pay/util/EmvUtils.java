package com.britetra.huiyuanbao.pay.util;

import com.landicorp.pbocengine.util.TlvItem;
import com.landicorp.pbocengine.util.TlvList;

/** The chip data of field 55: the tags the acquirer asks for, in its order, as TLV hex. */
public final class EmvUtils {
    private static final String[] FIELD55_TAGS = {"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02",
            "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41"};

    private EmvUtils() {
    }

    /**
     * Tags missing from tlv are skipped. If none are found the result is an empty string.
     */
    public static String buildIccData(TlvList tlv) {
        StringBuilder sb = new StringBuilder();
        // Output follows the order of FIELD55_TAGS, whatever order tlv holds.
        for (String tag : FIELD55_TAGS) {
            TlvItem item = tlv.find(tag);
            if (item != null) {
                sb.append(item.toString());
            }
        }
        return sb.toString();
    }

    public static String encode(TlvList tlv) {
        return buildIccData(tlv);
    }
}
