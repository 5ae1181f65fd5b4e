/*
 * Singleton that posts an image, optionally with text, to Weibo through the Weibo share SDK. The
 * IWeiboShareAPI is made by init, which also registers the app, or lazily on the first share from
 * ShareConfig's app key. Each share builds a WeiboMultiMessage, wraps it in a request tagged with
 * the current time, and sends it to the installed Weibo app. If the app is missing, it sends
 * through the SDK's auth path with AuthInfo and any saved access token, and it stores the token
 * that a successful auth returns.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * weibo one key share class
 */
public enum WBOneKeyShare {
    INSTANCE;

    private IWeiboShareAPI weiboApi;

    /**
     * Needs weiboApi to be set; each share calls this only after its lazy setup.
     */
    private boolean isWeiboInstalled() {
        return weiboApi.isWeiboAppInstalled();
    }
    /**
     * Replaces any existing API object each time it is called.
     */
    private void setupWeibo(Context context, String appKey){
        weiboApi = WeiboShareSDK.createWeiboAPI(context, appKey);
    }

    void shareImage(final Activity activity, Bitmap bm) {
        if (weiboApi == null) {
            setupWeibo(activity, ShareConfig.getWeiboAppKey(activity));
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bm);
        weiboMessage.mediaObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current millisecond time becomes the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        if (isWeiboInstalled()) {
            weiboApi.sendRequest(activity, request);
        } else {
            // AuthInfo holds the app key, a redirect URL and a comma-separated scope list, and is
            // used only when the Weibo app is not installed.
            AuthInfo authInfo = new AuthInfo(activity, ShareConfig.getWeiboAppKey(activity),
                    "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken token = ShareConfig.getWeiboAccessToken(activity);
            // With no saved token, an empty string is sent in place of null.
            String accessToken = token != null ? token.getToken() : "";
            weiboApi.sendRequest(activity, request, authInfo, accessToken,
                    new WeiboAuthListener() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            // After a successful auth, the token is parsed from the result Bundle
                            // and saved in ShareConfig. Later shares made without the app then
                            // pass it through getWeiboAccessToken.
                            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                            ShareConfig.saveWeiboAccessToken(activity, token);
                        }

                        // Errors and cancels during auth do nothing and are not reported to the
                        // caller.
                        @Override
                        public void onWeiboException(WeiboException e) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Same flow as shareImage, with a TextObject added so the post carries the text beside the
     * image.
     */
    void shareImageWithText(final Activity activity, Bitmap bm, String text) {
        if (weiboApi == null) {
            setupWeibo(activity, ShareConfig.getWeiboAppKey(activity));
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bm);
        weiboMessage.mediaObject = imageObject;
        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        if (isWeiboInstalled()) {
            weiboApi.sendRequest(activity, request);
        } else {
            AuthInfo authInfo = new AuthInfo(activity, ShareConfig.getWeiboAppKey(activity),
                    "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,"
                            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken token = ShareConfig.getWeiboAccessToken(activity);
            String accessToken = token != null ? token.getToken() : "";
            // Same auth fallback as shareImage: the saved token or an empty string, with the
            // returned token saved on success.
            weiboApi.sendRequest(activity, request, authInfo, accessToken,
                    new WeiboAuthListener() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                            ShareConfig.saveWeiboAccessToken(activity, token);
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Only init calls registerApp; the lazy setup in the share methods creates the API without
     * registering it.
     */
    void init(Context context, String appKey) {
        setupWeibo(context, appKey);
        weiboApi.registerApp();
    }
}
