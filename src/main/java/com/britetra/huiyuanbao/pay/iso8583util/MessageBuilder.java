package com.britetra.huiyuanbao.pay.iso8583util;

import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Packs the terminal's ISO 8583 messages (Iso8583Message gives the field formats). Processing
 * codes: 000000 sale, 200000 refund and void, 310000 balance, 990000 and 990001 the host's
 * transaction queries. Field 60 is the transaction kind (22 sale, 23 void, 25 refund, 01 balance,
 * 00 management), the batch number and the management code. Every message but sign-in carries a
 * MAC of the PIN pad's MAC key; without that key it goes without one and the host asks for a
 * sign-in.
 */
public final class MessageBuilder {
    /** TPDU and header. */
    public static final String HEADER = "6000000000600000000000";

    private MessageBuilder() {
    }

    /** A card sale. */
    public static byte[] buildSale(Pinpad pinpad, String cardNo, String amount, String messageType, String messageHeader,
                                   String merchantId, String termId, String tradeDay, String track2, String track3,
                                   String pinBlock, String expireDate, String cardSn, String iccData, boolean magCard,
                                   boolean hasPin, Date tradeDate, String orderNum) {
        // A PIN counts only when asked for and a block is present; that choice sets fields 22, 26,
        // 52 and 53.
        boolean pin = hasPin && pinBlock != null;
        Iso8583Message m = new Iso8583Message(messageType)
                .set(2, cardNo)
                .set(3, "000000")
                .set(4, amount)
                .set(11, TerminalConfig.nextTraceNo())
                .set(12, new SimpleDateFormat("HHmmss").format(tradeDate))
                .set(13, tradeDay);
        card(m, magCard, pin, track2, track3, expireDate, cardSn, pinBlock);
        m.set(41, termId).set(42, merchantId).set(49, "156");
        if (!magCard) {
            // Only chip cards carry field 55, and empty ICC data leaves it out.
            m.set(55, empty(iccData));
        }
        // Kind, 6-digit batch and "000" make the 11 digits of field 60: "22" + "000123" + "000".
        m.set(60, "22" + TerminalConfig.getBatchNo() + "000");
        m.set(63, empty(orderNum));
        // A null pad sends the sale without a MAC.
        return pack(pinpad, m, messageHeader);
    }

    /**
     * A refund of an earlier sale, named by its batch, voucher and date (field 61); its reference
     * number goes in field 37 when known.
     */
    public static byte[] buildRefund(Pinpad pinpad, String cardNo, String amount, String originalDate, String originalBatchNo,
                                     String merchantId, String termId, String tradeType, String track2, String track3,
                                     String originalTraceNo, String originalReferenceNo, String defaultBatchNo,
                                     String voucherNo, String refundDate, boolean needSignature, boolean isDebit,
                                     boolean hasPin) {
        boolean swipe = "SWIPE".equals(tradeType);
        Iso8583Message m = new Iso8583Message("0220")
                .set(2, cardNo)
                .set(3, "200000")
                .set(4, amount)
                .set(11, TerminalConfig.nextTraceNo());
        // A refund goes without a PIN, expiry or card sequence number; anything but "SWIPE" is
        // packed as a chip entry.
        card(m, swipe, false, track2, track3, null, null, null);
        m.set(37, empty(originalReferenceNo));
        m.set(41, termId).set(42, merchantId).set(49, "156");
        m.set(60, "25" + TerminalConfig.getBatchNo() + "000");
        // Each of batch, voucher and date falls back to the original sale's value; the parts are
        // joined without separators, so their widths set where each one begins.
        String batch = PayUtils.isEmpty(originalBatchNo) ? defaultBatchNo : originalBatchNo;
        String voucher = PayUtils.isEmpty(voucherNo) ? originalTraceNo : voucherNo;
        String date = PayUtils.isEmpty(refundDate) ? originalDate : refundDate;
        m.set(61, batch + (voucher == null ? "" : voucher) + (date == null ? "" : date));
        return pack(pinpad, m, HEADER);
    }

    /**
     * A void of an approved sale: the sale's reference number and authorization code (as received,
     * hex) go back in fields 37 and 38, its batch and voucher in field 61.
     */
    public static byte[] build(Pinpad pinpad, String requestSerial, String requestRef, String cardNo, String amount,
                               Date tradeDate, String expiryDate, boolean isSwipeCard, boolean usePin, String cardSn,
                               String track2, String track3, String voucherNo, String originalAuthCode, String termId,
                               String merchantId, String pinBlock, String originalReferenceNo, String extra) {
        boolean pin = usePin && pinBlock != null;
        Iso8583Message m = new Iso8583Message("0200")
                .set(2, cardNo)
                .set(3, "200000")
                .set(4, amount)
                .set(11, PayUtils.isEmpty(requestSerial) ? TerminalConfig.nextTraceNo() : requestSerial)
                .set(12, new SimpleDateFormat("HHmmss").format(tradeDate))
                .set(13, new SimpleDateFormat("MMdd").format(tradeDate));
        card(m, isSwipeCard, pin, track2, track3, expiryDate, cardSn, pinBlock);
        // Fields 37 and 38 are text fields, so the hex taken from the sale's reply is turned back
        // to text before being packed as GBK.
        m.set(37, text(originalReferenceNo)).set(38, text(originalAuthCode));
        m.set(41, termId).set(42, merchantId).set(49, "156");
        m.set(60, "23" + TerminalConfig.getBatchNo() + "000");
        // The current batch number goes in front of the voucher.
        m.set(61, TerminalConfig.getBatchNo() + voucherNo);
        // extra, when not null, replaces requestRef; an empty result leaves field 63 out.
        m.set(63, empty(extra == null ? requestRef : extra));
        return pack(pinpad, m, HEADER);
    }

    /** A balance query; the caller's key and value go in field 63 as "key=value". */
    public static byte[] build(Pinpad pinpad, String pan, String requestKey, String requestValue, String merchantId,
                               String termId, String traceNo, String track2, String track3, String pinBlock,
                               String expiredDate, String cardSn, String iccData, boolean isSwipeCard, boolean isCardRead) {
        // A balance query has no amount and uses the caller's trace number.
        Iso8583Message m = new Iso8583Message("0200")
                .set(2, pan)
                .set(3, "310000")
                .set(11, traceNo);
        if (isCardRead) {
            // Card fields are added only for a read card, and the PIN flag comes from the block
            // alone.
            card(m, isSwipeCard, pinBlock != null, track2, track3, expiredDate, cardSn, pinBlock);
        }
        m.set(41, termId).set(42, merchantId).set(49, "156");
        if (!isSwipeCard) {
            // Field 55 follows the swipe flag alone, even when no card was read.
            m.set(55, empty(iccData));
        }
        m.set(60, "01" + TerminalConfig.getBatchNo() + "000");
        if (!PayUtils.isEmpty(requestKey)) {
            // A null value still sends the key as "key=".
            m.set(63, requestKey + "=" + (requestValue == null ? "" : requestValue));
        }
        return pack(pinpad, m, HEADER);
    }

    /** Asks the host for the terminal's last transaction. */
    public static byte[] build(Pinpad pinpad, String termId, String merchantId) {
        Iso8583Message m = new Iso8583Message("0800")
                .set(3, "990000")
                .set(11, TerminalConfig.nextTraceNo())
                .set(41, termId).set(42, merchantId)
                .set(60, "00" + TerminalConfig.getBatchNo() + "990");
        return pack(pinpad, m, HEADER);
    }

    /** Asks the host for the transaction with this serial (trace) number on this date (MMdd). */
    public static byte[] buildQueryMessage(Pinpad pinpad, String termId, String merchantId, String serialNo, String date) {
        Iso8583Message m = new Iso8583Message("0800")
                .set(3, "990001")
                .set(11, TerminalConfig.nextTraceNo())
                .set(41, termId).set(42, merchantId)
                .set(60, "00" + TerminalConfig.getBatchNo() + "991")
                .set(61, (serialNo == null ? "" : serialNo) + (date == null ? "" : date));
        return pack(pinpad, m, HEADER);
    }

    /** Sign-in: the host answers with a batch number (field 60) and new work keys (field 62). */
    public static byte[] buildSignIn(String termId, String merchantId, String operatorNo) {
        Iso8583Message m = new Iso8583Message("0800")
                .set(11, TerminalConfig.nextTraceNo())
                .set(41, termId).set(42, merchantId)
                .set(60, "00" + TerminalConfig.getBatchNo() + "003")
                .set(63, operatorNo);
        // Sign-in goes without a MAC, since the MAC key comes in its reply.
        return m.pack(HEADER, null);
    }

    /** Entry mode, card sequence number, expiry, tracks and PIN of a read card. */
    private static void card(Iso8583Message m, boolean swipe, boolean pin, String track2, String track3,
                             String expiry, String cardSn, String pinBlock) {
        // Entry mode is "02" swiped or "05" chip, then "1" with a PIN or "2" without: a chip with
        // a PIN gives "051".
        m.set(22, (swipe ? "02" : "05") + (pin ? "1" : "2"));
        if (!swipe && !PayUtils.isEmpty(cardSn)) {
            // Field 23 keeps the last three characters: "0001" becomes "001".
            m.set(23, cardSn.length() > 3 ? cardSn.substring(cardSn.length() - 3) : cardSn);
        }
        if (!PayUtils.isEmpty(expiry) && expiry.length() >= 4) {
            m.set(14, expiry.substring(0, 4));
        }
        m.set(25, "00");
        if (pin) {
            m.set(26, "12");
        }
        // '=' is not a hex digit, so the track separator is written as 'D' for the tracks to pack
        // as BCD nibbles.
        m.set(35, empty(track2) == null ? null : track2.replace('=', 'D'));
        m.set(36, empty(track3) == null ? null : track3.replace('=', 'D'));
        if (pin) {
            m.set(52, pinBlock);
        }
        // 16 digits, the first 2 with a PIN and 0 without.
        m.set(53, (pin ? "2" : "0") + "600000000000000");
    }

    private static String empty(String s) {
        return PayUtils.isEmpty(s) ? null : s;
    }

    /** Hex of text as a reply carried it, back to the text. */
    private static String text(String hex) {
        return PayUtils.isEmpty(hex) ? null : new String(BytesUtil.hexString2Bytes(hex), Charset.forName("GBK"));
    }

    private static byte[] pack(Pinpad pinpad, Iso8583Message m, String header) {
        // The MAC is computed before packing, over the same bytes pack writes; a null pad or a
        // null result packs without field 64.
        byte[] mac = pinpad == null ? null : pinpad.calculateMac(m.macData());
        return m.pack(header, mac);
    }
}
