/*
 * Gson model holding an upload token from the uploadToken key; the UploadTokenApi calls return
 * tokens as bare strings, not as this type.
 */
package com.youzan.meiye.commonapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Deprecated
@Keep
public class QiNiuTokenGetResult {
    @SerializedName("uploadToken")
    public String uploadToken;
}
