/*
 * Singleton that shares to WeChat in two ways. The SDK path sends image or webpage messages
 * through one IWXAPI, made by init or lazily from ShareConfig's app id, and uses destType as the
 * scene. The Intent path launches WeChat's own share activities by explicit component, with file
 * URIs and a "Kdescription" caption, and needs no IWXAPI. The two paths share no state beyond the
 * singleton.
 */
package com.youzan.ovulaovum;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * One key share to Wx
 */
public enum WXOneKeyShare {
    INSTANCE;

    private IWXAPI wxApi;

    /**
     * Appends the current time in milliseconds to the flag. For example, flag "img" at 12345 ms
     * gives "img12345", and a null flag gives just "12345".
     */
    private String buildTransaction(String flag){
        return (flag == null) ? String.valueOf(System.currentTimeMillis())
                : (flag + System.currentTimeMillis());
    }

    private void setupWx(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, appId);
    }

    /**
     * destType is copied into the request's scene as given.
     */
    void shareImageToWx(Context context, int destType, Bitmap bitmap) {
        if (wxApi == null) {
            setupWx(context, ShareConfig.getWxAppId(context));
        }
        WXImageObject wxImageObject = new WXImageObject();
        wxImageObject.imageData = ShareUtils.bitmapToBytes(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        // Scaled to exactly 150x150 with filtering, so the aspect ratio is not kept: a 300x600
        // bitmap becomes a 150x150 square.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        wxMediaMessage.thumbData = ShareUtils.bitmapToBytes(thumbBitmap);
        // Recycles the caller's bitmap (which may be the thumbnail itself) once the thumbnail is
        // converted, so the caller must not use it after this call.
        bitmap.recycle();

        SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
        sendMessageToWXReq.transaction = buildTransaction("img");
        sendMessageToWXReq.message = wxMediaMessage;
        sendMessageToWXReq.scene = destType;
        wxApi.sendReq(sendMessageToWXReq);
    }

    /**
     * The thumbnail bitmap is converted as given, with no scaling, and is not recycled here,
     * unlike in shareImageToWx.
     */
    void shareWebpageToWx(Context context,
                          int destType,
                          String url,
                          String title,
                          String description,
                          Bitmap thumbData) {
        if (wxApi == null) {
            setupWx(context, ShareConfig.getWxAppId(context));
        }
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.thumbData = ShareUtils.bitmapToBytes(thumbData);

        SendMessageToWX.Req sendMessageToWXReq = new SendMessageToWX.Req();
        sendMessageToWXReq.transaction = buildTransaction("webpage");
        sendMessageToWXReq.message = wxMediaMessage;
        sendMessageToWXReq.scene = destType;
        wxApi.sendReq(sendMessageToWXReq);
    }

    /**
     * Always replaces the IWXAPI, while the share methods create it only while it is null.
     */
    void init(Context context, String appId) {
        setupWx(context, appId);
    }

    /**
     * Opens WeChat's image-share screen directly. startActivity throws ActivityNotFoundException
     * when no matching component is installed.
     */
    void shareImageToFriend(Context context, String picPath, String description) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The path becomes a file URI through Uri.fromFile.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
        intent.putExtra("Kdescription", description);
        context.startActivity(intent);
    }

    void shareMultipleImagesToTimeline(Context context, ArrayList<String> picPathList, String description) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < picPathList.size(); i++) {
            Uri u = Uri.parse("file:///" + picPathList.get(i));
            imageUris.add(u);
        }
        // get(0) requires picPathList to be non-empty; an empty list throws here before any Intent
        // is sent.
        Log.d("Share", "multi picPath: " + picPathList.get(0));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.putExtra("Kdescription", description);
        context.startActivity(intent);
    }

    /**
     * A single image is wrapped in a one-element list and sent with ACTION_SEND_MULTIPLE to the
     * same timeline screen as the multi-image share.
     */
    void shareSingleImageToTimeline(Context context, String picPath, String description) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        Uri u = Uri.parse("file:///" + picPath);
        imageUris.add(u);
        Log.d("Share", "single picPath: " + picPath);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription", description);
        context.startActivity(intent);
    }
}
