/*
 * Groups five nullable Long recharge amounts mapped from JSON by Gson and makes them Parcelable,
 * both on their own and as a nested part of DeptBusinessSituationEntity. Fields are written and
 * read in one shared order, and the static CREATOR rebuilds the object from a Parcel.
 * totalRechargeAmount is carried as received, and nothing here derives it from the other four.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RechargeDTOEntity implements Parcelable {

    @SerializedName("giftAmount")
    public Long giftAmount;
    @SerializedName("importAmount")
    public Long importAmount;
    @SerializedName("rechargeAmount")
    public Long rechargeAmount;
    @SerializedName("reverseAmount")
    public Long reverseAmount;
    @SerializedName("totalRechargeAmount")
    public Long totalRechargeAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each amount is written with a type tag, so a value that Gson leaves null because it was
        // missing from the JSON is restored as null after the round trip.
        dest.writeValue(this.giftAmount);
        dest.writeValue(this.importAmount);
        dest.writeValue(this.rechargeAmount);
        dest.writeValue(this.reverseAmount);
        dest.writeValue(this.totalRechargeAmount);
    }

    public RechargeDTOEntity() {
    }

    /**
     * The reading order mirrors writeToParcel, with giftAmount first and totalRechargeAmount last.
     * All five slots are Long, so a misordered read swaps values without any error.
     */
    protected RechargeDTOEntity(Parcel in) {
        this.giftAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.importAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.reverseAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.totalRechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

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
