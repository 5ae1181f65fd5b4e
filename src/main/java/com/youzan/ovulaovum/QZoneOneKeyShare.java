/*
 * Package-private singleton that sends QZone shares through its own Tencent instance, separate
 * from the QQ share's one. The instance is made by init or lazily from ShareConfig's QQ app id.
 * Both share methods build the same Bundle, with the images as a string list, and call
 * shareToQzone. A listener passes the SDK's events on to the caller's ShareCallback.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ QZone one key share class
 */
enum QZoneOneKeyShare {
    INSTANCE;

    /**
     * Created only while null by the share methods; init always replaces it.
     */
    private Tencent tencentApi;

    private void setupTencent(Context context, String appId) {
        tencentApi = Tencent.createInstance(appId, context);
    }

    void shareToQZone(Activity activity,
                      int shareType, String title,
                      String summary,
                      String targetUrl,
                      ArrayList<String> imageLocalPathList,
                      ShareCallback callback) {
        if (tencentApi == null) {
            setupTencent(activity, ShareConfig.getQqAppId(activity));
        }
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // The whole list of image paths goes under one key. No cflag is set here, unlike the QQ
        // shares.
        params.putStringArrayList("imageUrl", imageLocalPathList);
        tencentApi.shareToQzone(activity, params, new QZoneShareListener(callback));
    }

    void init(Context context, String appId) {
        setupTencent(context, appId);
    }

    /**
     * Same Bundle and call as shareToQZone; only the method name differs.
     */
    void shareWebToQZone(Activity activity, int shareType, String title, String summary, String targetUrl, ArrayList<String> imageLocalPathList, ShareCallback callback) {
        if (tencentApi == null) {
            setupTencent(activity, ShareConfig.getQqAppId(activity));
        }
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imageLocalPathList);
        tencentApi.shareToQzone(activity, params, new QZoneShareListener(callback));
    }

    /**
     * Forwards cancel, complete and error events unchanged, so the callback must not be null.
     */
    private class QZoneShareListener implements IUiListener {

        private ShareCallback callback;

        public QZoneShareListener(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onComplete(Object response) {
            callback.onComplete(response);
        }

        @Override
        public void onError(UiError uiError) {
            callback.onError(uiError);
        }
    }
}
