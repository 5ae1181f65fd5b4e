/*
 * Holds the upload token string that Gson reads from the JSON key uploadToken.
 */
package com.youzan.meiye.core.qiniu;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QiNiuTokenGetResult {

    @SerializedName("uploadToken")
    public String uploadToken;
}
