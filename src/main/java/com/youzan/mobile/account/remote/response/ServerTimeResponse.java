/*
 * Holds the server clock read from the gateway answer. response stays null when the answer carries
 * no response object, and time stays 0 when the field is missing.
 */
package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway answer with the server's clock: {@code {"response":{"time":1500000000000}}} (ms).
 */
@Keep
public class ServerTimeResponse extends BaseResponse {

    @SerializedName("response")
    public Result response;

    @Keep
    public static class Result {
        @SerializedName("time")
        public long time;
    }
}
