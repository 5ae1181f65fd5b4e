/**
 * Stand-in for Youzan's jsbridge library, which can't be had here: registers the app's
 * subscribers (com.youzan.systemweb.d) on the web view's bridge; a subscriber's answer goes back
 * to the page under the call's callbackId.
 */
package com.youzan.jsbridge;

import android.webkit.WebView;

import com.youzan.fringe.JsBridgeWebView;
import com.youzan.fringe.subscriber.MethodSubscriberCompat;
import com.youzan.systemweb.d;
import com.youzan.systemweb.e;

public class JsBridgeManager {
    private final JsBridgeWebView webView;

    public JsBridgeManager(JsBridgeWebView webView) {
        this.webView = webView;
    }

    public void addSubscriber(final d subscriber) {
        webView.subscribe(new MethodSubscriberCompat() {
            @Override
            public String getName() {
                return subscriber.a();
            }

            @Override
            public void handle(WebView view, final com.youzan.fringe.method.JsMethodCompat method) {
                subscriber.a(view, new com.youzan.jsbridge.method.JsMethodCompat(method), new e() {
                    @Override
                    public void a(String data) {
                        webView.trigger(method.getCallbackId(), data);
                    }
                });
            }
        });
    }
}
