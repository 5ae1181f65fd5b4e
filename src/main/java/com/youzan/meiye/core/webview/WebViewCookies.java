/*
 * Fills a request header map with what the platform WebView would send for a URL: its stored
 * cookies and, where the API exists, the default WebView user agent.
 */
package com.youzan.meiye.core.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;

import java.util.Map;

public class WebViewCookies {
    /**
     * Apply WebView's headers to request
     *
     * @param context Android context
     * @param link    Url which request load.
     * @param headers Request headers
     */
    public static void applyHeaders(Context context, String link, Map<String, String> headers) {
        // A null context or map, or an empty link, leaves the map untouched.
        if (context == null || TextUtils.isEmpty(link) || headers == null) {
            return;
        }

        try {
            // The sync manager is created before CookieManager is used, which older platform
            // versions require.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookie = cookieManager.getCookie(link);
            // A link with no stored cookies gives null, and any Cookie entry already in the map is
            // then kept.
            if (cookie != null) {
                headers.put("Cookie", cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDefaultUserAgent exists only from API 17, so below that no User-Agent is set; a
        // failure in the cookie step above does not stop this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String userAgent = WebSettings.getDefaultUserAgent(context);
                if (userAgent != null) {
                    headers.put("User-Agent", userAgent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
