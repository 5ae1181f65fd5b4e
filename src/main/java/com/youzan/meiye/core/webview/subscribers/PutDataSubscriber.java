/*
 * Handles the putData bridge request: parses only the page key, and for page "gaode_map_address"
 * hands the whole raw parameter string, not a parsed field, to the WebView's context through
 * NativeDataListener.onPutData.
 */
package com.youzan.meiye.core.webview.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.meiye.core.webview.bridge.NativeDataListener;
import com.youzan.systemweb.e;

public class PutDataSubscriber extends BaseSubscriber {
    @Override
    public String a() {
        return "putData";
    }

    @Override
    public void a(WebView webView, JsMethodCompat jsMethodCompat, e iActionCallback) {

        Params params = fromJson(jsMethodCompat.getParams(), Params.class);

        Context context = webView.getContext();

        // A missing page key leaves it null, and switching on a null String throws
        // NullPointerException; other pages fall into an empty default.
        switch (params.page) {
            case "gaode_map_address":
                forwardData(context, jsMethodCompat.getParams());
            default:
        }

    }

    private void forwardData(Context context, String data) {
        if(context instanceof NativeDataListener){
            ((NativeDataListener)context).onPutData(data);
        }
    }

    @Keep
    private final static class Params {
        @SerializedName("page")
        public String page;
    }
}
