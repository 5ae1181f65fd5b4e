/*
 * Holds a discount and a list of service goods items with their rights, as a Gson-mapped holder
 * that does not implement Parcelable.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MeiyeHaoKaRightListEntity {

    //折扣
    @SerializedName("discount")
    public long discount;

    //服务商品vo（有权益）列表
    @SerializedName("servingItemList")
    public List<MeiyeGoodsServiceWithRight> servingItemList;
}
