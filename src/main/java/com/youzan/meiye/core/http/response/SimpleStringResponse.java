/*
 * Wraps the string "result" field of a JSON object; if the key is missing, the field is left null.
 */
package com.youzan.meiye.core.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SimpleStringResponse {
    @SerializedName("result")
    public String result;
}
