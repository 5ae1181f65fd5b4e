/*
 * Gson model of a scan-pay reply, mapping result, timeout, payStatus, payNo and assetDetailNo from
 * JSON keys of the same names.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 扫码支付结果
 *
 */
@Keep
public class PayResult {

    @SerializedName("result")
    public int result;

    @SerializedName("timeout")
    public int timeout;

    @SerializedName("payStatus")
    public int payStatus;

    @SerializedName("payNo")
    public String payNo;

    @SerializedName("assetDetailNo")
    public String assetDetailNo;
}
