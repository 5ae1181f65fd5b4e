/*
 * Implemented by a WebView's context to receive share text, link and icon URL from a doAction
 * request.
 */
package com.youzan.meiye.core.webview.bridge;

public interface ShareListener {
    void onShare(String desc, String title, String link, String icon);
}
