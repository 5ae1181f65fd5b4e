/*
 * Gson-mapped base for every response body: a body carrying an error_response object fills
 * errorResponse, which the error-handling transformers check to decide whether to throw instead of
 * emitting the body.
 */
package com.youzan.mobile.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Retrofit Response Body Class base object
 */

public class BaseResponse {
    public static final int CODE_SUCCESS = 0;

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    @Keep
    public static final class ErrorResponse {
        @SerializedName("msg")
        public String msg;

        @SerializedName("code")
        public int code = -1;

        @SerializedName("sub_code")
        public int subCode;

        @SerializedName("sub_msg")
        public String subMsg;

        @SerializedName("sub_data")
        public String subData;
    }
}
