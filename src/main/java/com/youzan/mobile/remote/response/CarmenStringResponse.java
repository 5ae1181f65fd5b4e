/*
 * Body whose response field is read by Gson as a plain string.
 */
package com.youzan.mobile.remote.response;

import com.google.gson.annotations.SerializedName;

public class CarmenStringResponse extends BaseResponse {

    @SerializedName("response")
    public String response;

}
