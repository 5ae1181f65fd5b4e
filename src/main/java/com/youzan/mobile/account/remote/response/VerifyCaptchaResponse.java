/*
 * Reads the verdict of an SMS code check from the gateway answer.
 */
package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway answer of an SMS code check: {@code {"response":{"is_valid":true}}}.
 */
@Keep
public class VerifyCaptchaResponse extends BaseResponse {

    @SerializedName("response")
    public Result response;

    /**
     * Returns false both when the response object is missing and when is_valid is false, so a
     * missing verdict counts as a wrong code.
     */
    public boolean isValid() {
        return response != null && response.isValid;
    }

    @Keep
    public static class Result {
        @SerializedName("is_valid")
        public boolean isValid;
    }
}
