/** Stand-in for the Weibo SDK v3 (com.sina.weibo.sdk), which can't be had here: a sign-in token. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** expiresIn: seconds from now, as the sign-in answer gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        setExpiresIn(expiresIn);
    }

    /** Reads "access_token" and "expires_in" of a sign-in answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new Oauth2AccessToken(bundle.getString("access_token"), bundle.getString("expires_in"));
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    private void setExpiresIn(String expiresIn) {
        if (expiresIn != null && !expiresIn.isEmpty() && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
    }
}
