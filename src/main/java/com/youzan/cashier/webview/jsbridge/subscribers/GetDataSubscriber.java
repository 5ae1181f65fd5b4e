/*
 * Handles the getData bridge call. It parses the params and, when datatype is gaode_map_address,
 * asks the WebView's context for data through DataListener.onGetData. Any other datatype does
 * nothing.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.content.Context;
import android.support.annotation.Keep;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.listener.DataListener;
import com.youzan.fringe.method.JsMethodCompat;

public class GetDataSubscriber extends JsSubscriber {

    @Override
    public String getName() {
        return "getData";
    }

    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat) {
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // Only one datatype is recognised and there is no default branch; a missing datatype is
        // null and makes this String switch throw NullPointerException.
        switch (params.datatype) {
            case "gaode_map_address":
                openMapAddress(webView.getContext());
        }
    }

    private void openMapAddress(Context context) {
        // A context that does not implement DataListener ignores the request.
        if (context instanceof DataListener) {
            ((DataListener) context).onGetData();
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;

        @SerializedName("datatype")
        public String datatype;

        @SerializedName("data")
        public Object data;
    }
}
