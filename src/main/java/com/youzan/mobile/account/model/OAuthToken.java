package com.youzan.mobile.account.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The token the sign-in service hands out: access and refresh token, lifetime in seconds, and the
 * session id of the signed-in device.
 */
@Keep
public class OAuthToken {

    @SerializedName("access_token")
    public String accessToken;

    /**
     * Seconds, e.g. 7200 for two hours. It stays 0 when absent, as the primitive keeps its
     * default.
     */
    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("refresh_token")
    public String refreshToken;

    @SerializedName("scope")
    public String scope;

    /**
     * The id SessionApi later renews, sent along with the refresh token.
     */
    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("token_type")
    public String tokenType;
}
