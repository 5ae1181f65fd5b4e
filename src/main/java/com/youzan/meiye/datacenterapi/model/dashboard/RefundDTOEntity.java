/*
 * Keeps three refund amounts as boxed Long parsed by Gson and passes them through a Parcel; a key
 * missing from the JSON leaves its field null, and the parcel round trip keeps that null.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 退款
 */
@Keep
public class RefundDTOEntity implements Parcelable {
    /**
     * 卡劵售卖退款
     */
    @SerializedName("cardSaleRefundAmount")
    public Long cardSaleRefundAmount;

    /**
     * 消费扣卡退款
     */
    @SerializedName("consumeCardRefundAmount")
    public Long consumeCardRefundAmount;

    /**
     * 收银退款
     */
    @SerializedName("revenueRefundAmount")
    public Long revenueRefundAmount;

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence defines the parcel layout, and the three reads in the Parcel constructor
        // mirror it.
        dest.writeValue(this.cardSaleRefundAmount);
        dest.writeValue(this.consumeCardRefundAmount);
        dest.writeValue(this.revenueRefundAmount);
    }

    public RefundDTOEntity() {
    }

    /**
     * Called from CREATOR below; each cast back to Long relies on the value at that position
     * having been written as a Long.
     */
    protected RefundDTOEntity(Parcel in) {
        this.cardSaleRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.consumeCardRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.revenueRefundAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<RefundDTOEntity> CREATOR = new Parcelable.Creator<RefundDTOEntity>() {
        @Override
        public RefundDTOEntity createFromParcel(Parcel source) {
            return new RefundDTOEntity(source);
        }

        @Override
        public RefundDTOEntity[] newArray(int size) {
            return new RefundDTOEntity[size];
        }
    };
}
