/*
 * Same shape as CarmenResponse: the response field is read by Gson as one T.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

public class RemoteResponse<T> extends BaseResponse {

    @SerializedName("response")
    public T response;

}
