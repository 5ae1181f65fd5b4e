/*
 * Holds four revenue amounts as nullable Long, filled by Gson and carried through a Parcel.
 * Nothing here computes revenueAmount from the other three or checks it against them; each field
 * is whatever the JSON held, or null if the key was absent.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 收益模块
 */
@Keep
public class RevenueDTOEntity implements Parcelable{
    /**
     * 售卡收益
     */
    @SerializedName("dictAmount")
    public Long dictAmount;

    /**
     * 商品收益
     */
    @SerializedName("productAmount")
    public Long productAmount;

    /**
     * 总收益
     */
    @SerializedName("revenueAmount")
    public Long revenueAmount;

    /**
     * 服务项目收益
     */
    @SerializedName("serviceAmount")
    public Long serviceAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the only layout information in the parcel, and the constructor
        // reads it back in the same sequence.
        dest.writeValue(this.dictAmount);
        dest.writeValue(this.productAmount);
        dest.writeValue(this.revenueAmount);
        dest.writeValue(this.serviceAmount);
    }

    public RevenueDTOEntity() {
    }

    /**
     * All four fields are Long, so a read-order mismatch would not throw; the amounts would just
     * land in the wrong fields.
     */
    protected RevenueDTOEntity(Parcel in) {
        this.dictAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.productAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.revenueAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<RevenueDTOEntity> CREATOR = new Parcelable.Creator<RevenueDTOEntity>() {
        @Override
        public RevenueDTOEntity createFromParcel(Parcel source) {
            return new RevenueDTOEntity(source);
        }

        @Override
        public RevenueDTOEntity[] newArray(int size) {
            return new RevenueDTOEntity[size];
        }
    };
}
