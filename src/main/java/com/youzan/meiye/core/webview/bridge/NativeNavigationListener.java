/*
 * Implemented by a WebView's context to receive the page value sent by a gotoNative request.
 */
package com.youzan.meiye.core.webview.bridge;

public interface NativeNavigationListener {
    void onNativeNavigate(String page);
}
