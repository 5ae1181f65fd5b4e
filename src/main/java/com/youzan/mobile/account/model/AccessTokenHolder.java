package com.youzan.mobile.account.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * An access token handed out to the app itself (no user signed in), with its lifetime in seconds.
 */
@Keep
public class AccessTokenHolder {

    @SerializedName("access_token")
    public String accessToken;

    /**
     * Seconds of lifetime, e.g. 7200 for two hours. It stays 0 if the answer leaves the field out.
     */
    @SerializedName("expires_in")
    public long expiresIn;
}
