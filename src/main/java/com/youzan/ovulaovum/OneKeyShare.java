package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.youzan.ovulaovum.model.ShareContent;
import com.youzan.ovulaovum.model.SmsShareContent;

import java.util.ArrayList;

/**
 * Entry of the share library: one call for each place to share to.
 */
public final class OneKeyShare {
    /** QQ's "default" share type: a link with title, summary and picture. */
    private static final int QQ_TYPE_DEFAULT = 1;
    /** QZone's "image and text" share type. */
    private static final int QZONE_TYPE_IMAGE_TEXT = 1;

    private OneKeyShare() {
    }

    /**
     * Keeps the app ids and sets up each platform's client.
     */
    public static void init(Context context, String wxAppId, String qqAppId, String weiboAppKey) {
        // The ids are saved before the platform clients are set up. Each client also gets its own
        // id directly.
        ShareConfig.init(context, wxAppId, qqAppId, weiboAppKey);
        WXOneKeyShare.INSTANCE.init(context, wxAppId);
        QQOneKeyShare.INSTANCE.init(context, qqAppId);
        // QZone uses QQ's app id.
        QZoneOneKeyShare.INSTANCE.init(context, qqAppId);
        WBOneKeyShare.INSTANCE.init(context, weiboAppKey);
    }

    /**
     * @param timeline true for WeChat Moments, false for a chat
     */
    public static void shareWebpageToWx(Context context, boolean timeline, String url, String title,
                                        String description, Bitmap thumb) {
        WXOneKeyShare.INSTANCE.shareWebpageToWx(context, wxScene(timeline), url, title, description, thumb);
    }

    /**
     * The bitmap is recycled once it is sent.
     */
    public static void shareImageToWx(Context context, boolean timeline, Bitmap bitmap) {
        WXOneKeyShare.INSTANCE.shareImageToWx(context, wxScene(timeline), bitmap);
    }

    public static void shareWebToQQ(Activity activity, String title, String summary, String targetUrl,
                                    String imageUrl, ShareCallback callback) {
        // Always QQ's default link type. The picture is given by URL, not as a bitmap.
        QQOneKeyShare.INSTANCE.shareToQQ(activity, QQ_TYPE_DEFAULT, title, summary, targetUrl, imageUrl, callback);
    }

    public static void shareWebToQZone(Activity activity, String title, String summary, String targetUrl,
                                       ArrayList<String> imageUrls, ShareCallback callback) {
        // QZone takes a list of image URLs rather than a single one.
        QZoneOneKeyShare.INSTANCE.shareToQZone(activity, QZONE_TYPE_IMAGE_TEXT, title, summary, targetUrl,
                imageUrls, callback);
    }

    public static void shareToWeibo(Activity activity, Bitmap bitmap, String text) {
        // Empty or null text sends the picture alone.
        if (ShareUtils.isEmpty(text)) {
            WBOneKeyShare.INSTANCE.shareImage(activity, bitmap);
        } else {
            WBOneKeyShare.INSTANCE.shareImageWithText(activity, bitmap, text);
        }
    }

    public static void copyText(ShareContent content) {
        OtherOneKeyShare.INSTANCE.copyText(content);
    }

    public static void shareBySms(SmsShareContent content) {
        OtherOneKeyShare.INSTANCE.shareBySms(content);
    }

    /**
     * Maps the flag to the WeChat SDK's scene constant.
     */
    private static int wxScene(boolean timeline) {
        return timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }
}
