package com.youzan.meiye.core.share;

import android.content.Context;

import com.youzan.meiye.base.AppSdk;
import com.youzan.ovulaovum.OneKeyShare;

/**
 * Sets up sharing (WeChat, QQ and QZone, Weibo) at the start with the app ids the manifest
 * declares as meta-data ("WX_APP_ID", "QQ_APP_ID", "WEIBO_APP_KEY"); an absent id is empty.
 */
public final class ShareInitializer {

    private ShareInitializer() {
    }

    /**
     * Call this once at the start, before anything is shared.
     */
    public static void init(Context context) {
        AppSdk sdk = AppSdk.getInstance();
        OneKeyShare.init(context, valueOf(sdk.getConfigValue("WX_APP_ID")),
                valueOf(sdk.getConfigValue("QQ_APP_ID")), valueOf(sdk.getConfigValue("WEIBO_APP_KEY")));
    }

    /**
     * An absent id becomes "", so OneKeyShare.init never gets null.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }
}
