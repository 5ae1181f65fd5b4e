/*
 * Handles the gotoNative bridge call. It passes the page value from the params straight to the
 * WebView context's NativePageListener, when the context implements that interface.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.listener.NativePageListener;
import com.youzan.fringe.method.JsMethodCompat;

public class GoToNativeSubscriber extends JsSubscriber {

    @Override
    public String getName() {
        return "gotoNative";
    }

    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // page is not checked, so a request without that key hands null to the listener.
        openNativePage(webView.getContext(), params.page);
    }

    private void openNativePage(Context context, String page) {
        if (context instanceof NativePageListener) {
            ((NativePageListener) context).openNativePage(page);
        }
    }

    @Keep
    private static final class Params {
        /**
         * The field is package-private, which is enough for Gson, because Gson sets it by
         * reflection.
         */
        @SerializedName("page")
        String page;
    }
}
