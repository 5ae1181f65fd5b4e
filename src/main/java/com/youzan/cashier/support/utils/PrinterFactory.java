package com.youzan.cashier.support.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which all-in-one POS the app runs on, by the maker and model the system reports. Each kind has
 * its own built-in printer (and scale, drawer or card reader) that CashierSupport sets up.
 */
public class PrinterFactory {

    /** Sunmi (T1, T2, S2 ...): printer service, and the S2's scale. */
    public static boolean isSunmiDevice() {
        // These must equal the name exactly, while the other makers below are matched by a part of
        // the name.
        return "SUNMI".equals(upper(Build.MANUFACTURER)) || "SUNMI".equals(upper(Build.BRAND));
    }

    /** The Sunmi S2 has a scale besides its printer. */
    public static boolean isSunmiScale() {
        // Needs the maker check too, so another maker's model starting S2 is not taken for a
        // scale.
        return isSunmiDevice() && upper(Build.MODEL).startsWith("S2");
    }

    /** Aclas cash registers: printer and scale on their own ports. */
    public static boolean isAclasDevice() {
        return upper(Build.MANUFACTURER).contains("ACLAS");
    }

    /** Cynovo's Kivvi. */
    public static boolean isKivviDevice() {
        return upper(Build.MANUFACTURER).contains("CYNOVO") || upper(Build.MODEL).contains("KIVVI");
    }

    /** Landi-made OneComm terminals (card reader and printer through the Landi service). */
    public static boolean isOneCommDevice() {
        return upper(Build.MANUFACTURER).contains("LANDI");
    }

    /** WangPOS terminals (UnionPay CloudPOS printer, card reader through the POS channel). */
    public static boolean isWangPosDevice() {
        return upper(Build.MANUFACTURER).contains("WANGPOS") || upper(Build.MODEL).contains("WPOS");
    }

    private static String upper(String value) {
        // Locale.US keeps the case mapping fixed; under a Turkish locale an i would become a
        // dotted capital and the contains checks would miss it.
        return value == null ? "" : value.toUpperCase(Locale.US);
    }
}
