/*
 * Wraps the boolean "result" field of a JSON object; if the key is missing, the field is left
 * false.
 */
package com.youzan.meiye.core.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleBooleanResponse {

    @SerializedName("result")
    public boolean result;
}
