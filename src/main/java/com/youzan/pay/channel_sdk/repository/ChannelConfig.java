package com.youzan.pay.channel_sdk.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.util.HexCodec;

/**
 * The channel SDK's settings on the terminal: merchant, terminal, channel (TL or YM), the
 * channel host, the sign-in status and the work keys the sign-in gave.
 */
public class ChannelConfig {
    private static final String FILE = "pay_channel";
    /**
     * Created eagerly. Only appContext lives in memory; every setting lives in the "pay_channel"
     * preferences.
     */
    private static final ChannelConfig instance = new ChannelConfig();
    private Context appContext;

    private ChannelConfig() {
    }

    public static ChannelConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Each read or write records the application context, which getContext then gives to
        // callers without one. It stays null until the first such call.
        appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The context last given, for the helpers that take none. */
    public Context getContext() {
        return appContext;
    }

    public String getPosSn(Context context) {
        // Without a stored "sn", the device serial from Build.SERIAL is used.
        return prefs(context).getString("sn", Build.SERIAL);
    }

    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as version 0 instead of throwing.
            return 0;
        }
    }

    public void setStatus(Context context, String status) {
        prefs(context).edit().putString("status", status).apply();
    }

    public String getStatus(Context context) {
        // Reads "00" until a status has been set.
        return prefs(context).getString("status", "00");
    }

    public void saveWorkKeys(Context context, byte[] pinKey, byte[] macKey, byte[] trackKey) {
        // commit rather than apply, so the keys are written before this returns and a sale right
        // after finds them.
        prefs(context).edit().putString("pinKey", HexCodec.encode(pinKey)).putString("macKey", HexCodec.encode(macKey))
                .putString("trackKey", HexCodec.encode(trackKey)).commit();
    }

    /** "pinKey", "macKey" or "trackKey"; null before a sign-in. */
    public byte[] getWorkKey(Context context, String name) {
        String hex = prefs(context).getString(name, null);
        return hex == null ? null : HexCodec.decode(hex);
    }

    public void saveMerchant(Context context, String termId, String mchId, String name) {
        prefs(context).edit().putString("termId", termId).putString("mchId", mchId).putString("mchName", name).apply();
    }

    public String getMerchantNo(Context context) {
        return prefs(context).getString("mchId", null);
    }

    public String getTerminalNo(Context context) {
        return prefs(context).getString("termId", null);
    }

    public String getMerchantName(Context context) {
        return prefs(context).getString("mchName", getDefaultMerchantName(context));
    }

    public String getDefaultMerchantName(Context context) {
        return "有赞商户";
    }

    /** The records of sales are kept per merchant. */
    public String getUserId(Context context) {
        // Null until saveMerchant has stored a merchant number.
        return getMerchantNo(context);
    }

    public ChannelType getChannelType(Context context) {
        // Without a stored channel, YM is used. A stored name that is no ChannelType makes valueOf
        // throw.
        return ChannelType.valueOf(prefs(context).getString("channel", ChannelType.YM.name()));
    }

    public void setChannelType(Context context, ChannelType type) {
        prefs(context).edit().putString("channel", type.name()).apply();
    }

    /** The next trace number of the channel's messages, 6 digits. */
    public synchronized String nextTraceNo(Context context) {
        SharedPreferences p = prefs(context);
        // Runs 1 to 999999 and wraps. The first call gives 000001, and a stored 999999 gives
        // 999999 % 999999 + 1 = 1. Being synchronized keeps two threads here from taking the same
        // number.
        int next = p.getInt("traceNo", 0) % 999999 + 1;
        p.edit().putInt("traceNo", next).commit();
        return String.format("%06d", next);
    }

    /** The channel's ISO 8583 host. */
    public void setHost(Context context, String host, int port) {
        prefs(context).edit().putString("host", host).putInt("port", port).apply();
    }

    public String getHost(Context context) {
        return prefs(context).getString("host", null);
    }

    public int getPort(Context context) {
        // Port 0 means none has been stored.
        return prefs(context).getInt("port", 0);
    }

    /** Scheme and host the gateway calls go to instead of the ones in the code ("" keeps them). */
    public void setGateway(Context context, String baseUrl) {
        prefs(context).edit().putString("gateway", baseUrl).apply();
    }

    public String getGateway(Context context) {
        return prefs(context).getString("gateway", "");
    }
}
