/*
 * Holds three recharge-related amounts that Gson fills from the JSON keys given in
 * @SerializedName, and lets the object travel between Android components as a Parcelable.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 充值
 */
@Keep
public class RechargeDTOEntity implements Parcelable{
    /**
     * 用于卡余额
     */
    @SerializedName("balanceAmount")
    public Long balanceAmount;

    /**
     * 预存款消耗
     */
    @SerializedName("prepaidCardAmount")
    public Long prepaidCardAmount;

    /**
     * 充值
     */
    @SerializedName("rechargeAmount")
    public Long rechargeAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel stores values by position, not by name, so this write order must match the
        // read order in the Parcel constructor; writeValue also tags null, so an unset
        // balanceAmount reads back as null, not 0.
        dest.writeValue(this.balanceAmount);
        dest.writeValue(this.prepaidCardAmount);
        dest.writeValue(this.rechargeAmount);
    }

    public RechargeDTOEntity() {
    }

    protected RechargeDTOEntity(Parcel in) {
        this.balanceAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<RechargeDTOEntity> CREATOR = new Parcelable.Creator<RechargeDTOEntity>() {
        @Override
        public RechargeDTOEntity createFromParcel(Parcel source) {
            return new RechargeDTOEntity(source);
        }

        @Override
        public RechargeDTOEntity[] newArray(int size) {
            return new RechargeDTOEntity[size];
        }
    };
}
