/*
 * Carries appointment statistics: six Integer counts and three Long amounts, filled by Gson from
 * the JSON keys in @SerializedName and moved between Android components as a Parcelable. The nine
 * writes in writeToParcel and the nine reads in the Parcel constructor must stay in the same
 * order, since nothing in the parcel records field names.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 预约模块
 */
@Keep
public class ReserveDTOEntity implements Parcelable{
    /**
     * 取消预约数量
     */
    @SerializedName("cancelNumber")
    public Integer cancelNumber;

    /**
     * 免费体验项目价值总额
     */
    @SerializedName("experienceAmount")
    public Long experienceAmount;

    /**
     * 网店免费预约数量
     */
    @SerializedName("netShopFreeNumber")
    public Integer netShopFreeNumber;

    /**
     * 网店付费预约数量
     */
    @SerializedName("netShopPayNumber")
    public Integer netShopPayNumber;

    /**
     * 其他渠道预约数量
     */
    @SerializedName("offShopNumber")
    public Integer offShopNumber;

    /**
     * 其他渠道预约金额
     */
    @SerializedName("otherAmount")
    public Long otherAmount;

    /**
     * 预约金额
     */
    @SerializedName("reserveAmount")
    public Long reserveAmount;

    /**
     * 总预约数量
     */
    @SerializedName("reserveNumber")
    public Integer reserveNumber;

    /**
     * 预约超时数量
     */
    @SerializedName("timeoutNumber")
    public Integer timeoutNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer and Long fields are interleaved here, so the order matters for types as well as
        // values: readValue returns the type that was written, and reading an Integer where the
        // constructor casts to Long throws ClassCastException.
        dest.writeValue(this.cancelNumber);
        dest.writeValue(this.experienceAmount);
        dest.writeValue(this.netShopFreeNumber);
        dest.writeValue(this.netShopPayNumber);
        dest.writeValue(this.offShopNumber);
        dest.writeValue(this.otherAmount);
        dest.writeValue(this.reserveAmount);
        dest.writeValue(this.reserveNumber);
        dest.writeValue(this.timeoutNumber);
    }

    /**
     * Public no-argument constructor that Gson can use to create instances before setting fields.
     */
    public ReserveDTOEntity() {
    }

    protected ReserveDTOEntity(Parcel in) {
        // To add a field, append one write and one read at the same position; adding only one of
        // them shifts every value after it.
        this.cancelNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.experienceAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.netShopFreeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.netShopPayNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offShopNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.otherAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.reserveAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.reserveNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeoutNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild this object and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<ReserveDTOEntity> CREATOR = new Parcelable.Creator<ReserveDTOEntity>() {
        @Override
        public ReserveDTOEntity createFromParcel(Parcel source) {
            return new ReserveDTOEntity(source);
        }

        @Override
        public ReserveDTOEntity[] newArray(int size) {
            return new ReserveDTOEntity[size];
        }
    };
}
