/*
 * Flat record for one order item in achievement data, filled by Gson from JSON; money fields are
 * long values.
 */
package com.youzan.meiye.orderapi.model.achievement;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 订单项
 */
@Keep
public class AchievementOrderEntity {

    public String orderNo;             //订单号
    public String orderItemNo;         //订单项号
    public long skuId;                 //商品sku id
    public String itemId;              //商品id
    public int itemType;               //项目类型
    public String logo;                //订单预览图
    public String itemName;            //商品名称
    public String skuName;             //商品sku名称
    public long price;                 //商品单价（单位：分）
    public int num;                    //购买数量/服务数量
    /**
     * Gson reads this from the JSON key discountName, not promotionName, so renaming the field
     * keeps the mapping but changing the annotation breaks it.
     */
    @SerializedName("discountName")
    public String promotionName;       //活动名称（显示标签）
    /**
     * Mapped from the JSON key discount rather than the field name.
     */
    @SerializedName("discount")
    public long promotionPrice;        //活动优惠金额
    public long realPay;               //实付金额
    public long performancePay;        //业绩价格
    public Long index;                 //第几次
}
