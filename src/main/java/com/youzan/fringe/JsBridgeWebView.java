/*
 * Connects page script to native subscribers. install enables JavaScript and registers a
 * CommonInterface under YZAndroidJS, whose dispatcher posts each method to the main thread; there,
 * deliver looks up the subscriber by name. Replies travel the other way through trigger, which
 * loads a javascript: URL.
 */
package com.youzan.fringe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.entrance.CommonInterface;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.subscriber.MethodSubscriberCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with the JS bridge: page script calls {@code window.YZAndroidJS.doCall(json)}; each call
 * goes, on the main thread, to the subscriber registered under its method name. Answers and events
 * go back through the page's {@code window.YouzanJSBridge.trigger(name, data)}.
 */
public class JsBridgeWebView extends WebView {
    public static final String INTERFACE_NAME = "YZAndroidJS";

    /**
     * One subscriber per method name; read by deliver on the main thread.
     */
    private final Map<String, MethodSubscriberCompat> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridgeWebView(Context context) {
        super(context);
        install();
    }

    public JsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        install();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void install() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new CommonInterface(new MethodDispatcher<JsMethod>() {
            @Override
            public void dispatch(@NonNull final JsMethod method) {
                // JavaScript interface calls arrive on a background thread, so posting keeps every
                // subscriber call on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(method);
                    }
                });
            }
        }), INTERFACE_NAME);
    }

    private void deliver(JsMethod method) {
        // A method with no name or no subscriber is dropped without any reply to the page.
        MethodSubscriberCompat subscriber = method.name == null ? null : subscribers.get(method.name);
        if (subscriber != null) {
            subscriber.handle(this, new JsMethodCompat(method));
        }
    }

    /** A later subscriber for the same method name takes the place of the earlier one. */
    public void subscribe(MethodSubscriberCompat subscriber) {
        subscribers.put(subscriber.getName(), subscriber);
    }

    /** Sends an event or an answer to the page. */
    public void trigger(String name, String data) {
        // The leading check makes the call do nothing on a page without the bridge object.
        loadUrl("javascript:window.YouzanJSBridge && window.YouzanJSBridge.trigger('" + escape(name) + "','"
                + escape(data) + "')");
    }

    private static String escape(String s) {
        // Backslashes go first so the escapes added after them are not doubled. Quotes are escaped
        // because the values sit in single quotes, and line breaks and U+2028/U+2029 because they
        // end a JS string. % becomes \x25 so the URL holds no percent sign while the script still
        // reads '%'. Null becomes an empty string.
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
                .replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                .replace("%", "\\x25");
    }
}
