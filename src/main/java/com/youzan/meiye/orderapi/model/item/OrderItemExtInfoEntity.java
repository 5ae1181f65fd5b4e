/*
 * Holds two per-item int flags, exposes each as a boolean where only the value 1 counts as set,
 * and parcels both fields in declaration order.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单 扩展属性
  */
public class OrderItemExtInfoEntity implements Parcelable {
    public int promotionUsedFlag; //定金单，抵扣标志位。1 = "已抵扣"，0 = "未抵扣(默认值)"

    public int secondaryFlag;

    public boolean isPromotionUsed() {
       // Any value other than 1, such as an unexpected 2, reads as false.
       return promotionUsedFlag == 1 ? true : false;
    }

    public boolean hasSecondaryFlag() {
        return secondaryFlag == 1;
    }

    public OrderItemExtInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.promotionUsedFlag);
        dest.writeInt(this.secondaryFlag);
    }

    protected OrderItemExtInfoEntity(Parcel in) {
        this.promotionUsedFlag = in.readInt();
        this.secondaryFlag = in.readInt();
    }

    public static final Creator<OrderItemExtInfoEntity> CREATOR = new Creator<OrderItemExtInfoEntity>() {
        @Override
        public OrderItemExtInfoEntity createFromParcel(Parcel source) {
            return new OrderItemExtInfoEntity(source);
        }

        @Override
        public OrderItemExtInfoEntity[] newArray(int size) {
            return new OrderItemExtInfoEntity[size];
        }
    };
}
