/*
 * Supplies the access token as an m_token cookie on each OkHttp request and keeps nothing the
 * server sends back. saveFromResponse is empty. loadForRequest builds a new list from
 * AccountManager's current token every time, so a token change applies to the next request.
 */
package com.youzan.meiye.core.http.client;

import android.text.TextUtils;

import com.youzan.meiye.accountapi.AccountManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

public class TokenCookieJar implements CookieJar {
    private List<Cookie> cookies;

    public List<Cookie> createTokenCookies(HttpUrl url) {

        // secure=true或者false，是指https或者http协议。
        cookies = new ArrayList<>();

        Cookie tokenCookie = null;
        String accessToken = AccountManager.getInstance().getStore().getMeiToken();
        // Without a token, the list is empty and the request carries no cookie.
        if (TextUtils.isEmpty(accessToken)) {
            return cookies;
        }
        try {
            // IP hosts get an empty domain attribute, and host names get the fixed domain.
            // Cookie.parse returns null when the cookie does not fit the URL, and the list then
            // stays empty.
            if (!Util.verifyAsIpAddress(url.host())){
                tokenCookie = Cookie.parse(url, "m_token=" + URLEncoder.encode(accessToken, "UTF-8") + ";secure=true;domain=.beauty.example");
            }else {
                tokenCookie = Cookie.parse(url, "m_token=" + URLEncoder.encode(accessToken, "UTF-8") + ";secure=true;domain=");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (tokenCookie != null) {
            cookies.add(tokenCookie);
        }

        return cookies;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return createTokenCookies(url);
    }
}
