/*
 * Xiaomi channel: onConnect reads the app id and Xiaomi app key from PushConfig and registers with
 * MiPushClient, and release unregisters. The token is not returned here; it arrives later through
 * a receiver that calls notifyToken.
 */
package com.youzan.zanpush.connection;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.youzan.mobile.push.config.PushConfig;

/**
 * Xiaomi MiPush channel; its token comes back through XiaoMiPushMessageReceiver.
 */
public class MiPushConnection extends PushConnection {
    private static final MiPushConnection INSTANCE = new MiPushConnection();

    public static MiPushConnection getInstance() {
        return INSTANCE;
    }

    @Override
    protected void onConnect(Context context) {
        String appId = PushConfig.PushCredentials.appId(context);
        String appKey = PushConfig.PushCredentials.xiaomiAppKey(context);
        // If either credential is empty, connect()'s Observable fails with this reason and no
        // registration is attempted.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            onRegisterFailed("MiPush app id or app key missing");
            return;
        }
        MiPushClient.registerPush(context, appId, appKey);
    }

    @Override
    protected void onRelease(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
