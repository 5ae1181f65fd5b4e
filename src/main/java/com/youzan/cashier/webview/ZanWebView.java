/*
 * A JsBridgeWebView with one fixed set of WebSettings, plus a helper that tags the user agent.
 * Both constructors call init after super. init stores the context and configures the settings, so
 * every instance has the same configuration before it loads a page. appendUserAgent changes the
 * stored user agent string in place.
 */
package com.youzan.cashier.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.youzan.fringe.JsBridgeWebView;

public class ZanWebView extends JsBridgeWebView {

    private Context context;

    public ZanWebView(Context context) {
        super(context);
        init(context);
    }

    public ZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        configureSettings();
    }

    private void configureSettings() {
        WebSettings webSetting = getSettings();
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache, while app
        // cache, DOM storage and the database stay enabled.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // setSavePassword is called only on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setSavePassword(false);
        }
        webSetting.setSaveFormData(false);
        webSetting.setDomStorageEnabled(true);

        webSetting.setDatabaseEnabled(true);

        // zoom is not supported
        webSetting.setBuiltInZoomControls(false);
    }

    public void appendUserAgent(String brand, String version) {
        String userAgent = getSettings().getUserAgentString();
        // Appends rather than replaces. With brand pos and version 1.2 it adds "
        // youzan_pos_android/1.2 kdtunion" to the current string, and calling it a second time
        // appends the suffix again.
        userAgent = userAgent + " youzan_" + brand + "_android/" + version + " kdtunion";
        getSettings().setUserAgentString(userAgent);
    }
}
