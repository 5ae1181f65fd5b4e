/*
 * Handles the doAction bridge call. It parses the page's JSON params and dispatches on the action
 * field to the WebView's context. Each action reaches its target only when that context implements
 * the matching listener interface, or is an Activity in the case of back. Otherwise the call is
 * dropped without error. Unrecognised actions fall to the empty default.
 */
package com.youzan.cashier.webview.jsbridge.subscribers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.youzan.cashier.webview.jsbridge.listener.CashierSuccessListener;
import com.youzan.cashier.webview.jsbridge.listener.ImageSaveCallback;
import com.youzan.cashier.webview.jsbridge.listener.ScanSellListener;
import com.youzan.cashier.webview.jsbridge.listener.ShareListener;
import com.youzan.fringe.method.JsMethodCompat;

public class DoActionSubscriber extends JsSubscriber {

    @Override
    public String getName() {
        return "doAction";
    }

    @Override
    public void handle(WebView webView, JsMethodCompat methodCompat) {
        // The listeners are looked up on the WebView's own context, so the hosting Activity is
        // what has to implement them to receive actions.
        Context context = webView.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // If action is missing from the JSON it is null, and a switch on a null String throws
        // NullPointerException.
        switch (params.action) {
            case "back":
                finishActivity(context);
                break;
            case "share":
                // Only the first image URL is shared; a missing or empty imgs_url passes null.
                share(context, params.desc, params.title, params.link,
                        params.imgs_url != null && params.imgs_url.length > 0 ? params.imgs_url[0] : null);
                break;
            case "saveImage":
                saveImage(context, params.url);
                break;
            case "toBeCashierSuccess_switch":
                // switch passes the page's bid and shopId with open set to true; refuse below
                // passes false and null for both.
                notifyCashierSuccess(context, true, params.bid, params.shopId);
                break;
            case "toBeCashierSuccess_refuse":
                notifyCashierSuccess(context, false, null, null);
                break;
            case "scan_sell_detail_skip":
                notifyScanSellSkip(context);
                break;
            default:
                break;
        }
    }

    /**
     * back closes the page only when the context is an Activity; for any other context it does
     * nothing.
     */
    private void finishActivity(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void saveImage(Context context, String url) {
        if (context instanceof ImageSaveCallback) {
            ((ImageSaveCallback) context).saveImage(url);
        }
    }

    private void share(Context context, String desc, String title, String link, String imgUrl) {
        if (context instanceof ShareListener) {
            ((ShareListener) context).onShare(desc, title, link, imgUrl);
        }
    }

    private void notifyCashierSuccess(Context context, boolean open, @Nullable String bid, @Nullable String shopId) {
        if (context instanceof CashierSuccessListener) {
            ((CashierSuccessListener) context).onCashierSuccess(open, bid, shopId);
        }
    }

    private void notifyScanSellSkip(Context context) {
        if (context instanceof ScanSellListener) {
            ((ScanSellListener) context).onScanSellDetailSkip();
        }
    }

    @Keep
    private static final class Params {
        @SerializedName("action")
        public String action;

        // share related
        @SerializedName("desc")
        public String desc;

        @SerializedName("title")
        public String title;

        @SerializedName("link")
        public String link;

        @SerializedName("imgs_url")
        public String[] imgs_url;

        // image saving related
        @SerializedName("url")
        public String url;

        // open cashier
        @SerializedName("bid")
        public String bid;

        @SerializedName("shopId")
        public String shopId;
    }
}
