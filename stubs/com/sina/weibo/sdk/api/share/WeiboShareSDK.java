/**
 * Stand-in for the Weibo SDK v3 (com.sina.weibo.sdk), which can't be had here: "installed" means
 * the Weibo app's package is on the device; each request the app sends is kept (sentRequests)
 * instead of handed to Weibo. The web sign-in the SDK opens without the app has no user here, so
 * that listener is not called.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeiboShareSDK {
    private static final List<SendMultiMessageToWeiboRequest> SENT =
            Collections.synchronizedList(new ArrayList<SendMultiMessageToWeiboRequest>());

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                registered = appKey != null && !appKey.isEmpty();
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                SENT.add(request);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                                       AuthInfo authInfo, String token, WeiboAuthListener listener) {
                SENT.add(request);
                return true;
            }
        };
    }

    /** The requests sent so far, oldest first. */
    public static List<SendMultiMessageToWeiboRequest> sentRequests() {
        return new ArrayList<>(SENT);
    }
}
