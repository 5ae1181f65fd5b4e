/*
 * Handles the putData bridge call. The params are parsed only to read page. For gaode_map_address,
 * the whole raw params string goes to the context's DataListener.onPutData; other pages are
 * ignored.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.listener.DataListener;
import com.youzan.fringe.method.JsMethodCompat;

public class PutDataSubscriber extends JsSubscriber {
    @Override
    public String getName() {
        return "putData";
    }

    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        Context context = webView.getContext();

        // A missing page is null and makes this String switch throw NullPointerException.
        switch (params.page) {
            case "gaode_map_address":
                // The raw JSON string is forwarded rather than the parsed Params, so the listener
                // receives every key the page sent, not just page.
                storeData(context, methodCompat.getParams());
                break;
            default:
                break;
        }
    }

    private void storeData(Context context, String params) {
        if (context instanceof DataListener) {
            ((DataListener) context).onPutData(params);
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;
    }
}
