package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.model.OAuthToken;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway answer of a sign-up: the new account signed in, as its token.
 */
@Keep
public class SignUpResponse extends BaseResponse {

    /**
     * Null when the answer carries no "response" object. No separate success flag is read.
     */
    @SerializedName("response")
    public OAuthToken response;
}
