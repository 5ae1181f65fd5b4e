/*
 * Holds the result of a recharge call, mapped by Gson. @SerializedName fixes each JSON key, so the
 * mapping still holds if a field is renamed in code.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RechargeResult {

    /**
     * 线下业务流水号
     */
    @SerializedName("assetDetailNo")
    public String assetDetailNo;

    /**
     * 充值流水号
     */
    @SerializedName("rechargeNo")
    public String rechargeNo;

    /**
     * 充值状态
     */
    @SerializedName("rechargeStatus")
    public int rechargeStatus;

    /**
     * 超时时间
     */
    @SerializedName("timeout")
    public int timeout;
}
