package com.britetra.huiyuanbao.pay.iso8583util;

import com.landicorp.android.eptapi.utils.BytesUtil;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * A parsed host reply. Fields hold what Iso8583Message.parse gives: fixed numeric fields as
 * digits, every other field as the hex of its bytes, variable fields with their length prefix.
 */
public class Iso8583Response {
    private final String type;
    private final HashMap<Integer, Object> fields = new HashMap<>();
    /**
     * Both maps get the same strings; getFields needs casts, getValues does not.
     */
    private final HashMap<Integer, String> values = new HashMap<>();
    private byte[] macData;
    private byte[] mac;

    Iso8583Response(String type) {
        this.type = type;
    }

    void put(int field, String value) {
        fields.put(field, value);
        values.put(field, value);
    }

    /**
     * Called only when the bitmap has field 64; otherwise getMac stays null and the client skips
     * the check.
     */
    void setMac(byte[] macData, byte[] mac) {
        this.macData = macData;
        this.mac = mac;
    }

    byte[] getMacData() {
        return macData;
    }

    byte[] getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    /**
     * The maps held by this response are returned, so a caller's changes show in it.
     */
    public HashMap<Integer, Object> getFields() {
        return fields;
    }

    public HashMap<Integer, String> getValues() {
        return values;
    }

    /** The response code of field 39 as text ("00" = approved), or null. */
    public String getRetCode() {
        String hex = values.get(39);
        // Field 39 is parsed as the hex of its two bytes; decoding "3030" as GBK gives "00".
        return hex == null ? null : new String(BytesUtil.hexString2Bytes(hex), Charset.forName("GBK"));
    }

    public String getResponseCode() {
        return getRetCode();
    }
}
