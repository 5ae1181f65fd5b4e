package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway answer of a call that only succeeds or not: {@code {"response":{"is_success":true}}}.
 */
@Keep
public class SuccessOrNotResponse extends BaseResponse {

    @SerializedName("response")
    public Result response;

    /**
     * False for an explicit false and also for a missing "response" object. The two cannot be told
     * apart here.
     */
    public boolean isSuccessful() {
        return response != null && response.isSuccess;
    }

    @Keep
    public static class Result {
        @SerializedName("is_success")
        public boolean isSuccess;
    }
}
