/*
 * Gson model holding an int timeout and the string sent under the imgOfBase64 key.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @二维码获取结果
 */
@Keep
public class GetQrCodeResult {

    @SerializedName("timeout")
    public int timeout;

    @SerializedName("imgOfBase64")
    public String imgOfBase64;
}
