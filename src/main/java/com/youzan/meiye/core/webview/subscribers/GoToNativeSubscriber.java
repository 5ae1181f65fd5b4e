/*
 * Handles the gotoNative bridge request: parses the JSON parameters and passes the page value to
 * the WebView's context when it implements NativeNavigationListener, and otherwise does nothing.
 */
package com.youzan.meiye.core.webview.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.meiye.core.webview.bridge.NativeNavigationListener;
import com.youzan.systemweb.e;

public class GoToNativeSubscriber extends BaseSubscriber {

    @Override
    public String a() {
        return "gotoNative";
    }

    @Override
    public void a(WebView webview, JsMethodCompat jsMethodCompat, e iActionCallback) {
        Params params = fromJson(jsMethodCompat.getParams(), Params.class);
        Context context = webview.getContext();

        // page is passed on unchecked, so an absent key reaches the listener as null.
        navigate(context, params.page);
    }

    private void navigate(Context context, String page) {
        if(context instanceof NativeNavigationListener){
            ((NativeNavigationListener)context).onNativeNavigate(page);
        }
    }

    @Keep
    private final static class Params {

        /**
         * Package-private, yet Gson still sets it by reflection.
         */
        @SerializedName("page")
        String page;
    }

}
