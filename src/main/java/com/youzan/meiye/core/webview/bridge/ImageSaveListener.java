/*
 * Implemented by a WebView's context to receive an image URL to save.
 */
package com.youzan.meiye.core.webview.bridge;

public interface ImageSaveListener {
    void onSaveImage(String imgUrl);
}
