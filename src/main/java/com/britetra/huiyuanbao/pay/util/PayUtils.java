package com.britetra.huiyuanbao.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.britetra.huiyuanbao.pay.Bean.VoucherInfo;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.google.gson.Gson;
import com.landicorp.android.eptapi.utils.BytesUtil;

import java.math.BigDecimal;

/** Amounts, card numbers, hex text, and the approved sales kept for voids. */
public final class PayUtils {
    private static final String VOUCHERS = "onecomm_vouchers";

    private PayUtils() {
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text counts as empty too.
        return s == null || s.trim().length() == 0;
    }

    /** A yuan amount with at most two decimals, such as "12" or "12.34". */
    public static boolean isValidAmount(String amount) {
        // At least one integer digit is needed, unlike the input filter. So "" and ".5" fail,
        // while "12." passes.
        return amount != null && amount.matches("\\d{1,10}(\\.\\d{0,2})?");
    }

    /** Fen as the 12 digits of field 4: 1234.0 gives "000000001234". */
    public static String formatAmount(double fen) {
        // Rounds to whole fen. Amounts over 12 digits give a longer string, not a cut one.
        return String.format("%012d", Math.round(fen));
    }

    /** Fen digits as yuan: "000000001234" gives "12.34". */
    public static String formatAmount(String fen) {
        if (isEmpty(fen)) {
            return "0.00";
        }
        // "5" gives "0.05". Non-numeric text throws NumberFormatException. More than two decimals
        // after the shift throw ArithmeticException, because setScale has no rounding mode.
        return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The first 6 and last 4 digits, the rest as stars. */
    public static String maskCardNo(String cardNo) {
        // Null and numbers under 11 digits come back unmasked, since 6 shown plus 4 shown leaves
        // no room for a star.
        if (cardNo == null || cardNo.length() < 11) {
            return cardNo;
        }
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
        for (int i = 6; i < cardNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    /** Field 2 of a reply (its length digits, then the number) as a masked card number. */
    public static String formatCardNo(String field2) {
        if (isEmpty(field2) || field2.length() < 2) {
            return field2;
        }
        // A non-digit length prefix throws NumberFormatException.
        int length = Integer.parseInt(field2.substring(0, 2));
        // A length longer than the text is cut to what is there, so a short field doesn't throw.
        String pan = field2.substring(2, Math.min(field2.length(), 2 + length));
        return maskCardNo(pan);
    }

    public static String decodeCardNo(String field2) {
        return formatCardNo(field2);
    }

    /** Hex text (as bytes) to the bytes it stands for: "3132".getBytes() gives "12".getBytes(). */
    public static byte[] hexToBytes(byte[] hexText) {
        // A hex string of odd length or with non-hex characters is left to BytesUtil.
        return BytesUtil.hexString2Bytes(new String(hexText));
    }

    public static byte[] decodeBytes(byte[] hexText) {
        return hexToBytes(hexText);
    }

    public static byte[] hexStringToBytes(byte[] hexText) {
        return hexToBytes(hexText);
    }

    public static String bytesToHex(byte[] data) {
        return BytesUtil.bytes2HexString(data);
    }

    public static String bytesToHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static String bytesToString(byte[] data) {
        return bytesToHex(data);
    }

    /** Keeps an approved sale under its trace number (field 11) so it can be voided. */
    public static void saveResponse(Iso8583Response response, Context context) {
        // The trace number is the key, so a later sale with the same number replaces this entry.
        String traceNo = (String) response.getFields().get(11);
        String flag = (String) response.getFields().get(38);
        VoucherInfo info = new VoucherInfo((String) response.getFields().get(37), (String) response.getFields().get(13),
                (String) response.getFields().get(4), flag != null ? flag : "303030303030");
        // apply() writes to disk in the background, but findVoucher in this process sees the entry
        // at once.
        prefs(context).edit().putString(traceNo, new Gson().toJson(info)).apply();
    }

    /** The approved sale with this voucher (trace) number, or null. */
    public static VoucherInfo findVoucher(String voucherNo, Context context) {
        // A null number finds nothing without reading the preferences.
        String json = voucherNo == null ? null : prefs(context).getString(voucherNo, null);
        return json == null ? null : new Gson().fromJson(json, VoucherInfo.class);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(VOUCHERS, Context.MODE_PRIVATE);
    }
}
