package com.britetra.huiyuanbao.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The terminal's settings: merchant and terminal numbers, operator number, the acquirer host's
 * address, and the batch and trace numbers the terminal counts. Kept in the app's preferences;
 * Onecomm.getInstance and the card screens give it the context.
 */
public final class TerminalConfig {
    private static final String FILE = "onecomm_terminal";
    /**
     * The application context, so this static field doesn't keep a screen alive.
     */
    private static Context appContext;

    private TerminalConfig() {
    }

    public static void init(Context context) {
        // A null context keeps the one set earlier.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs() {
        // Every read and write needs init, or a setter with a context, to have run first in this
        // process.
        if (appContext == null) {
            throw new IllegalStateException("TerminalConfig.init was not called");
        }
        return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setTerminal(Context context, String merId, String termId) {
        init(context);
        prefs().edit().putString("merId", merId).putString("termId", termId).apply();
    }

    public static void setOperator(Context context, String number) {
        init(context);
        prefs().edit().putString("operator", number).apply();
    }

    /** The acquirer host the terminal sends its ISO 8583 messages to. */
    public static void setHost(Context context, String host, int port) {
        init(context);
        prefs().edit().putString("host", host).putInt("port", port).apply();
    }

    public static String getHost() {
        return prefs().getString("host", null);
    }

    public static int getPort() {
        // 0 when no port was stored.
        return prefs().getInt("port", 0);
    }

    /** merId and termId (null when not set). */
    public static HashMap<String, String> getTerminalInfo() {
        HashMap<String, String> map = new HashMap<>();
        SharedPreferences p = prefs();
        map.put("merId", p.getString("merId", null));
        map.put("termId", p.getString("termId", null));
        return map;
    }

    public static HashMap<String, String> getMerchantConfig() {
        return getTerminalInfo();
    }

    public static HashMap<String, String> getTerminalParams() {
        return getTerminalInfo();
    }

    /** number: the operator's number. */
    public static HashMap<String, String> getOperatorConfig() {
        HashMap<String, String> map = new HashMap<>();
        // "01" when no operator number was stored.
        map.put("number", prefs().getString("operator", "01"));
        return map;
    }

    public static HashMap<String, String> getDeviceInfo() {
        return getOperatorConfig();
    }

    public static HashMap<String, String> getDeviceParams() {
        return getOperatorConfig();
    }

    public static HashMap<String, String> getAccountInfo() {
        return getOperatorConfig();
    }

    /** The current batch number, 6 digits; the host gives a new one at sign-in. */
    public static String getBatchNo() {
        // "000001" until setBatchNo stores one.
        return prefs().getString("batchNo", "000001");
    }

    public static void setBatchNo(String batchNo) {
        prefs().edit().putString("batchNo", batchNo).apply();
    }

    /** The next trace number, 6 digits, from 000001 to 999999 and round again. */
    public static synchronized String nextTraceNo() {
        SharedPreferences p = prefs();
        // Stored 0 gives 000001, 999998 gives 999999, and 999999 wraps to 000001. 000000 is never
        // returned.
        int next = p.getInt("traceNo", 0) % 999999 + 1;
        // apply() updates the in-memory value at once, so the next call sees it before the disk
        // write ends.
        p.edit().putInt("traceNo", next).apply();
        return String.format("%06d", next);
    }
}
