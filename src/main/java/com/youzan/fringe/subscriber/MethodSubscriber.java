package com.youzan.fringe.subscriber;

import android.webkit.WebView;

/**
 * Answers the page calls of one method name.
 */
public interface MethodSubscriber<T> {
    String getName();

    void handle(WebView webView, T method);
}
