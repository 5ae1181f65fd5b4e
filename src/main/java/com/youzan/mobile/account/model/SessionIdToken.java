package com.youzan.mobile.account.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A renewed session id of the signed-in device and its lifetime in seconds.
 */
@Keep
public class SessionIdToken {

    @SerializedName("session_id")
    public String sessionId;

    /**
     * Seconds. It stays 0 when the answer leaves it out.
     */
    @SerializedName("expires_in")
    public long expiresIn;
}
