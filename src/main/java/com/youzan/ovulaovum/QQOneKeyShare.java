/*
 * Package-private singleton that sends QQ shares through the Tencent SDK. It holds one Tencent
 * instance, made by init or, if init was never called, on the first share from the QQ app id in
 * ShareConfig. Each share method fills a Bundle with the SDK's keys and calls shareToQQ. The
 * caller's ShareCallback is wrapped in a listener that passes the SDK's cancel, complete and error
 * events on unchanged.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ one key share class
 */
enum QQOneKeyShare {
    INSTANCE;

    /**
     * Shared by all calls. Share methods create it only while it is null; init always replaces it.
     */
    private Tencent tencentApi;

    private void setupTencent(Context context, String appId) {
        tencentApi = Tencent.createInstance(appId, context);
    }

    void shareToQQ(Activity activity,
                   int shareType, String title, String summary,
                   String targetUrl, String imageUrl, ShareCallback callback) {
        // Lazy setup uses the activity as the context and reads the app id from ShareConfig.
        if (tencentApi == null) {
            setupTencent(activity, ShareConfig.getQqAppId(activity));
        }
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putInt("cflag", 2);
        tencentApi.shareToQQ(activity, params, new QQShareListener(callback));
    }

    void shareImageToQQ(
                        Activity activity, String imageLocalPath, ShareCallback callback) {
        if (tencentApi == null) {
            setupTencent(activity, ShareConfig.getQqAppId(activity));
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageLocalPath);
        // The image-only share uses a fixed req_type rather than a value from the caller, and
        // sends no title, summary, link or cflag.
        params.putInt("req_type", 5);
        tencentApi.shareToQQ(activity, params, new QQShareListener(callback));
    }

    void init(Context context, String appId) {
        setupTencent(context, appId);
    }

    /**
     * Builds the same Bundle as shareToQQ, but the image is a local path stored under the
     * "imageUrl" key.
     */
    void shareWebToQQ(Activity activity, int shareType, String title, String summary, String targetUrl, String imageLocalPath, ShareCallback callback) {
        if (tencentApi == null) {
            setupTencent(activity, ShareConfig.getQqAppId(activity));
        }
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageLocalPath);
        params.putInt("cflag", 2);
        tencentApi.shareToQQ(activity, params, new QQShareListener(callback));
    }

    /**
     * Each event calls the callback directly, so the ShareCallback passed to any share method must
     * not be null.
     */
    private class QQShareListener implements IUiListener {

        private ShareCallback callback;

        public QQShareListener(ShareCallback callback) {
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
