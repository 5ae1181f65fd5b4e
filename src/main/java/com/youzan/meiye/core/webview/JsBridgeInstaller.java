/*
 * Wires a ZanWebView's JavaScript bridge to native handlers by registering four subscribers
 * (do-action, put-data, get-data, go-to-native) on the view's bridge manager, reached through one
 * lazily created shared instance.
 */
package com.youzan.meiye.core.webview;

import android.support.annotation.NonNull;

import com.youzan.meiye.core.webview.subscribers.DoActionSubscriber;
import com.youzan.meiye.core.webview.subscribers.GetDataSubscriber;
import com.youzan.meiye.core.webview.subscribers.GoToNativeSubscriber;
import com.youzan.meiye.core.webview.subscribers.PutDataSubscriber;

public class JsBridgeInstaller {
    public static JsBridgeInstaller instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static JsBridgeInstaller getInstance() {
        if (instance == null) {
            instance = new JsBridgeInstaller();
        }
        return instance;
    }

    /**
     * Each call builds fresh subscriber objects for the given view's own manager, so each web view
     * needs its own call.
     */
    public void install(@NonNull ZanWebView webView) {
        com.youzan.jsbridge.JsBridgeManager jsBridgeManager = webView.getJsBridgeManager();
        jsBridgeManager.addSubscriber(new DoActionSubscriber());
        jsBridgeManager.addSubscriber(new PutDataSubscriber());
        jsBridgeManager.addSubscriber(new GetDataSubscriber());
        jsBridgeManager.addSubscriber(new GoToNativeSubscriber());

    }
}
