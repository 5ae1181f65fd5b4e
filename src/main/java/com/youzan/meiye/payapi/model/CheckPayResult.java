/*
 * Gson model of a scan-pay status query, holding the pay status, channel name and channel type.
 */
package com.youzan.meiye.payapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 扫码支付结果查询结果
 */
@Keep
public class CheckPayResult {

    /**
     * 30：成功 98：失败
     */
    @SerializedName("payStatus")
    public int payStatus;

    @SerializedName("channelName")
    public String channelName;

    @SerializedName("channelType")
    public int channelType;


    /**
     * Sets only channelType, so payStatus stays 0 and the object reads as neither complete nor
     * failed.
     */
    public CheckPayResult(int channelType) {
        this.channelType = channelType;
    }

    public boolean isStatusComplete(){
        return payStatus == 30;
    }

    public boolean isStatusFail(){
        return payStatus == 98;
    }
}
