package com.youzan.pay.channel_sdk._8583;

import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.youzan.pay.channel_sdk.util.HexCodec;

import java.util.HashMap;

/** Reads a channel host's reply (hex, without its length): TPDU and header, then the ISO 8583 message. */
public final class ResponseParser {
    /** TPDU (5 bytes) and header (6 bytes) of both channels. */
    static final int HEADER_LENGTH = 11;

    private ResponseParser() {
    }

    /**
     * Both channels parse alike. The first 11 decoded bytes are skipped, so the hex must start at
     * the TPDU.
     */
    public static HashMap<Integer, String> parseTl(String hex) {
        return Iso8583Message.parse(HexCodec.decode(hex), HEADER_LENGTH).getValues();
    }

    public static HashMap<Integer, String> parseYm(String hex) {
        return Iso8583Message.parse(HexCodec.decode(hex), HEADER_LENGTH).getValues();
    }
}
