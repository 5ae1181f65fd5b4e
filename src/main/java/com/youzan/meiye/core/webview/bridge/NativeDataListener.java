/*
 * Implemented by a WebView's context to receive forwarded page data and location requests.
 */
package com.youzan.meiye.core.webview.bridge;

public interface NativeDataListener {
    void onPutData(String data);
    void onGetLocation();
}
