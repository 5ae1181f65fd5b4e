/*
 * Carries reservation statistics from JSON: counts of paid online, free online and offline
 * reservations with their total, and activity-experience, other and total reservation income.
 * Parcelling writes the three amounts first and then the four counts, and the Parcel constructor
 * reads them back in that same order.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataSubscribePieEntity implements Parcelable {
    /**
     * Boxed types keep a missing JSON key as null. The parcel code uses writeValue and readValue
     * so that null survives the round trip.
     */
    @SerializedName("onlinePayReserveNumber")
    public Integer netShopReverseNum;// 网上付费预约的次数
    @SerializedName("onlineFreeReserveNumber")
    public Integer netShopFreeReverseNum;// 网上免费预约的次数
    @SerializedName("offlineReserveNumber")
    public Integer offShopReserveNum;// 线下预约的次数
    @SerializedName("totalReserveNumber")
    public Integer totalReverseNum;// 总预约次数

    @SerializedName("activityExpAmount")
    public Long experienceMoney;// 活动体验收入
    @SerializedName("otherReserveAmount")
    public Long otherMoney;// 其他类收入
    @SerializedName("totalReserveAmount")
    public Long totalReverseMoney;// 预约总收入

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The total is written before its parts, and the counts follow the same pattern. This
        // order does not follow the field declarations, so a new field must be added at the same
        // position in both this method and the constructor.
        dest.writeValue(this.totalReverseMoney);
        dest.writeValue(this.experienceMoney);
        dest.writeValue(this.otherMoney);
        dest.writeValue(this.totalReverseNum);
        dest.writeValue(this.netShopReverseNum);
        dest.writeValue(this.netShopFreeReverseNum);
        dest.writeValue(this.offShopReserveNum);
    }

    public DataSubscribePieEntity() {
    }

    protected DataSubscribePieEntity(Parcel in) {
        this.totalReverseMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.experienceMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.otherMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.totalReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.netShopReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.netShopFreeReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offShopReserveNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataSubscribePieEntity> CREATOR = new Parcelable.Creator<DataSubscribePieEntity>() {
        @Override
        public DataSubscribePieEntity createFromParcel(Parcel source) {
            return new DataSubscribePieEntity(source);
        }

        @Override
        public DataSubscribePieEntity[] newArray(int size) {
            return new DataSubscribePieEntity[size];
        }
    };
}
