package com.youzan.pay.channel_sdk._8583;

import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.util.CryptoUtils;

/**
 * Messages of the 通联 (TL) channel, in the CUP POS format of Iso8583Message behind its own TPDU and
 * header: the sign-in, and a swiped-card sale MACed with the MAC key of the last sign-in.
 */
public final class TlMessageBuilder {
    /**
     * Hex of TPDU and header: 22 digits, that is 11 bytes, matching ResponseParser.HEADER_LENGTH.
     */
    public static final String HEADER = "6000050000603100000000";

    private TlMessageBuilder() {
    }

    /** The sign-in; the host answers with the work keys (field 62) and the merchant (42, 43). */
    public static byte[] build(String termId, String mchId) {
        ChannelConfig config = ChannelConfig.getInstance();
        // Draws from the trace counter that sales also use. ChannelConfig must have been given a
        // context before, because getContext returns only the last one seen.
        return new Iso8583Message("0800")
                .set(11, config.nextTraceNo(config.getContext()))
                .set(41, termId).set(42, mchId)
                .set(60, "00000001003")
                .set(63, "01")
                .pack(HEADER, null);
    }

    /** A sale of amount (fen) by a swiped card, without PIN. */
    public static byte[] buildSale(String termId, String mchId, String traceNo, int amount, String pan,
                                   String track2, String track3, String expiry, byte[] macKey) {
        // The amount goes as plain digits in fen, so 12.34 yuan is "1234". Tracks carry '=' as
        // separator and are sent with 'D'. A null or empty track is passed as null.
        Iso8583Message m = new Iso8583Message("0200")
                .set(2, pan).set(3, "000000").set(4, String.valueOf(amount)).set(11, traceNo)
                .set(14, expiry).set(22, "022").set(25, "00")
                .set(35, track2 == null || track2.isEmpty() ? null : track2.replace('=', 'D'))
                .set(36, track3 == null || track3.isEmpty() ? null : track3.replace('=', 'D'))
                .set(41, termId).set(42, mchId).set(49, "156")
                .set(60, "22000001000");
        // macData is taken after every field is set, so the MAC covers all of them. With no MAC
        // key the sale is packed without one.
        return m.pack(HEADER, macKey == null ? null : CryptoUtils.mac(macKey, m.macData()));
    }
}
