/*
 * Handles the doAction bridge request: the override of a that takes a WebView parses the JSON
 * parameters into Params and switches on action. "back" finishes the WebView's context when it is
 * an Activity. "share" and "saveImage" pass fields on to ShareListener or ImageSaveListener when
 * that context implements them. Any other action, or a context without the needed type, is
 * ignored.
 */
package com.youzan.meiye.core.webview.subscribers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.meiye.core.webview.bridge.ImageSaveListener;
import com.youzan.meiye.core.webview.bridge.ShareListener;
import com.youzan.systemweb.e;

public class DoActionSubscriber extends BaseSubscriber {

    @Override
    public String a() {
        return "doAction";
    }

    @Override
    public void a(WebView webView, JsMethodCompat jsMethodCompat, e iActionCallback) {
        Context context = webView.getContext();
        // Gson leaves any absent key null; an absent action makes the switch below throw
        // NullPointerException, as switching on a null String does.
        Params params = fromJson(jsMethodCompat.getParams(), Params.class);

        switch (params.action) {
            case "back":
                goBack(context);
                break;
            case "share":
                // Share uses the first imgs_url entry; a missing or empty array passes null.
                share(context, params.desc, params.title, params.link,
                        params.imgs_url != null && params.imgs_url.length > 0 ? params.imgs_url[0] : null);
                break;
            case "saveImage":
                saveImage(context, params.url);
            // saveImage falls through into default, which only breaks, so no extra work follows.
            default:
                break;
        }

    }

    private void saveImage(Context context, String url) {
        if (context instanceof ImageSaveListener) {
            ((ImageSaveListener) context).onSaveImage(url);
        }
    }

    private void share(Context context, String desc, String title, String link, String imgUrl) {
        if (context instanceof ShareListener) {
            ((ShareListener) context).onShare(desc, title, link, imgUrl);
        }
    }

    private void goBack(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Keep
    private final static class Params {
        @SerializedName("action")
        public String action;

        @SerializedName("desc")
        public String desc;
        @SerializedName("imgs_url")
        public String[] imgs_url;
        @SerializedName("title")
        public String title;
        @SerializedName("link")
        public String link;

        @SerializedName("url")
        public String url;

    }

}
