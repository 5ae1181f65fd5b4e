package com.youzan.pay.channel_sdk._8583;

import com.youzan.pay.channel_sdk.util.HexCodec;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A channel host's reply as ResponseParser gives it: fixed numeric fields as digits, other fields
 * as hex (variable ones with their length). success is an approval (field 39 "00").
 */
public class IsoMessage {
    public boolean success;
    private final Map<Integer, String> fields = new HashMap<>();

    /**
     * Replaces all fields of the previous reply and recomputes success from the new field 39.
     */
    public void load(Map<Integer, String> parsed) {
        fields.clear();
        fields.putAll(parsed);
        success = "00".equals(getResponseCode());
    }

    public Map<Integer, String> getFields() {
        return fields;
    }

    /** Field 39 as text, or "" when there is none. */
    public String getResponseCode() {
        String hex = fields.get(39);
        // The field is held as hex, so "3030" decodes to "00".
        return hex == null ? "" : new String(HexCodec.decode(hex), Charset.forName("GBK"));
    }
}
