package com.youzan.ovulaovum;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * The app ids of the share platforms, and the Weibo sign-in token, kept in the app's preferences.
 */
public final class ShareConfig {
    /**
     * The preferences file name. Renaming it loses the saved ids and token.
     */
    private static final String PREFS = "ovulaovum_share_config";

    private ShareConfig() {
    }

    /**
     * Saves the app ids; call it once at start (OneKeyShare.init does).
     */
    static void init(Context context, String wxAppId, String qqAppId, String weiboAppKey) {
        // apply writes to disk in the background, but the new values can be read at once.
        prefs(context).edit()
                .putString("wx_app_id", wxAppId)
                .putString("qq_app_id", qqAppId)
                .putString("weibo_app_key", weiboAppKey)
                .apply();
    }

    static String getWxAppId(Context context) {
        // An empty string, not null, when init has never run.
        return prefs(context).getString("wx_app_id", "");
    }

    static String getQqAppId(Context context) {
        return prefs(context).getString("qq_app_id", "");
    }

    static String getWeiboAppKey(Context context) {
        return prefs(context).getString("weibo_app_key", "");
    }

    /**
     * The saved token, or null when none is saved or it has expired.
     */
    static Oauth2AccessToken getWeiboAccessToken(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString("weibo_token", null);
        if (token == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, null);
        // Rebuilt from the stored token and expiry alone.
        accessToken.setExpiresTime(prefs.getLong("weibo_expires_time", 0L));
        return accessToken.isSessionValid() ? accessToken : null;
    }

    static void saveWeiboAccessToken(Context context, Oauth2AccessToken token) {
        // A null token is ignored, so it cannot clear a saved one.
        if (token == null) {
            return;
        }
        prefs(context).edit()
                .putString("weibo_token", token.getToken())
                .putLong("weibo_expires_time", token.getExpiresTime())
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so any context reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
