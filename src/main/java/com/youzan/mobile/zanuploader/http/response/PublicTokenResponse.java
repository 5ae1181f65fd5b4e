/*
 * Gson model of the token reply, with the error code under error_response and the upload token
 * under response; fields absent from the JSON stay null.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PublicTokenResponse {

    @SerializedName("error_response")
    public ErrorInfo errorResponse;

    public static final class ErrorInfo {
        @SerializedName("code")
        public int code;
    }

    @SerializedName("response")
    public TokenInfo response;

    public static class TokenInfo {
        @SerializedName("upload_token")
        public String uploadToken;
    }


}
