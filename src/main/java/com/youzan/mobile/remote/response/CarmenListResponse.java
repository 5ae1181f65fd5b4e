/*
 * Body whose response field holds a JSON array, read by Gson into a list of T.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarmenListResponse<T> extends BaseResponse {

    @SerializedName("response")
    public List<T> response;

}
