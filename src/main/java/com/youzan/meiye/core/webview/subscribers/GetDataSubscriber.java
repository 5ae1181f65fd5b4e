/*
 * Handles the getData bridge request by parsing its JSON parameters and, only for datatype
 * "gaode_map_address", asking the WebView's context for a location through
 * NativeDataListener.onGetLocation. Other datatypes, or a context without that interface, do
 * nothing.
 */
package com.youzan.meiye.core.webview.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.meiye.core.webview.bridge.NativeDataListener;
import com.youzan.systemweb.e;

public class GetDataSubscriber extends BaseSubscriber{

    @Override
    public String a() {
        return "getData";
    }

    @Override
    public void a(WebView webView, JsMethodCompat jsMethodCompat, e iActionCallback) {
        Params params = fromJson(jsMethodCompat.getParams(), Params.class);

        // A missing datatype key leaves the field null, and switching on a null String throws
        // NullPointerException.
        switch (params.datatype){
            case "gaode_map_address":
                requestLocation(webView.getContext());
                break;
            default:
                break;
        }

    }

    private void requestLocation(Context context) {
        if(context instanceof NativeDataListener){
            ((NativeDataListener)context).onGetLocation();
        }
    }

    @Keep
    private final static class Params {
        @SerializedName("datatype")
        public String datatype;
        @SerializedName("data")
        public Object data;
        @SerializedName("page")
        public String page;
    }

}
