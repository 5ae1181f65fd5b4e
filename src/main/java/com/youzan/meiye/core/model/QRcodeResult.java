/*
 * Gson holder for a QR code result, carrying a base64 string and a URL.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QRcodeResult {

    @SerializedName("base64")
    public String base64;

    @SerializedName("qrUrl")
    public String qrUrl;
}
