/*
 * Gson model of a recharge status query. Code 33 means complete and 98 means failed, while the
 * default 0 or any other code matches neither check.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @储值充值查询结果
 */
@Keep
public class CheckRechargeResult {

    // 充值状态 33: 充值成功 98: 充值失败
    @SerializedName("rechargeStatus")
    public int rechargeStatus;

    // 渠道名称，充值成功返回该字段
    @SerializedName("channelName")
    public String channelName;

    // 渠道类型
    @SerializedName("channelType")
    public int channelType;

    public boolean isStatusComplete(){
        return rechargeStatus == 33;
    }

    public boolean isStatusFail(){
        return rechargeStatus == 98;
    }
}
