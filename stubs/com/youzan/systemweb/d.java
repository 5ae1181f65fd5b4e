/**
 * Stand-in for Youzan's system WebView library, which can't be had here: the base of a JS-bridge
 * subscriber, under its obfuscated name. a() is the method name it answers; a(view, method,
 * callback) handles one call.
 */
package com.youzan.systemweb;

import android.webkit.WebView;

import com.youzan.jsbridge.method.JsMethodCompat;

public abstract class d {
    public abstract String a();

    public abstract void a(WebView webView, JsMethodCompat jsMethodCompat, e callback);
}
