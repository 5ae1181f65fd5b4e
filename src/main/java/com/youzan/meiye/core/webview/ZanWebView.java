/*
 * A base web view subclass whose constructors run an empty settings hook, and which can tag its
 * user agent with an app name and version.
 */
package com.youzan.meiye.core.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.systemweb.YZBaseWebView;

public class ZanWebView extends YZBaseWebView {
    public ZanWebView(Context context) {
        super(context);
        init(context);
    }

    public ZanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initSettings();
    }

    private void initSettings() {
    }

    /**
     * With appName "abc" and version "2.3", " vendor_abc_android/2.3 kdtunion" is added to the
     * current string; each further call appends again.
     */
    public void appendUserAgent(String appName, String appVersion) {
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " vendor_" + appName + "_android/"
                + appVersion + " kdtunion");
    }
}
