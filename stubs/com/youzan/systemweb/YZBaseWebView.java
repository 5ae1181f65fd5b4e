/**
 * Stand-in for Youzan's system WebView library (com.youzan.systemweb), which can't be had here: a
 * WebView with the JS bridge (the app's own com.youzan.fringe.JsBridgeWebView) and its
 * subscriber manager.
 */
package com.youzan.systemweb;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.fringe.JsBridgeWebView;
import com.youzan.jsbridge.JsBridgeManager;

public class YZBaseWebView extends JsBridgeWebView {
    private JsBridgeManager jsBridgeManager;

    public YZBaseWebView(Context context) {
        super(context);
    }

    public YZBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsBridgeManager getJsBridgeManager() {
        if (jsBridgeManager == null) {
            jsBridgeManager = new JsBridgeManager(this);
        }
        return jsBridgeManager;
    }
}
