/*
 * Pairs a list of order items with one shared performance info block, which Gson fills from the
 * orderItemList and performanceInfo keys. The three getters read only the first order item. They
 * fall back to -1, an empty string or 0 when the list is null or empty, so their callers need no
 * null or size checks.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 业绩Item
 */
@Keep
public class AchievementItemEntity {

    @SerializedName("orderItemList")
    //订单项列表
    public List<AchievementOrderEntity> orderItemList;
    @SerializedName("performanceInfo")
    //业绩信息
    public AchievementInfoEntity performanceInfo;

    /**
     * 获取第一个订单项的类型，无订单项时返回-1
     */
    public int getOrderItemType() {
        return orderItemList != null && !orderItemList.isEmpty() ? orderItemList.get(0).itemType : -1;
    }

    /**
     * 获取第一个订单项的订单号，无订单项时返回空字符串
     */
    public String getItemOrderNo() {
        return orderItemList != null && !orderItemList.isEmpty() ? orderItemList.get(0).orderNo : "";
    }

    /**
     * 获取第一个订单项的业绩价格，无订单项时返回0
     */
    public long getPerformancePay() {
        return orderItemList != null && !orderItemList.isEmpty() ? orderItemList.get(0).performancePay : 0;
    }

}
