/*
 * Carries reservation amounts and counts for one pie-chart block, which Gson decodes and which can
 * be parcelled between components. Amounts are boxed Long and counts are boxed Integer, so a key
 * missing from the JSON stays null rather than zero. writeValue and readValue keep that null
 * through a parcel round trip. Reads and writes follow declaration order: three amounts, then four
 * counts.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataSubscribePieEntity implements Parcelable {
    @SerializedName("totalReserveAmount") public Long totalReverseMoney;
    @SerializedName("activityExpAmount") public Long experienceMoney;
    @SerializedName("otherReserveAmount") public Long otherMoney;
    @SerializedName("totalReserveNumber") public Integer totalReverseNum;
    @SerializedName("onlinePayReserveNumber") public Integer netShopReverseNum;
    @SerializedName("onlineFreeReserveNumber") public Integer netShopFreeReverseNum;
    @SerializedName("offlineReserveNumber") public Integer offShopReserveNum;

    public DataSubscribePieEntity() {

    }

    protected DataSubscribePieEntity(Parcel in) {
        // Each readValue returns the type recorded by the tag that writeValue stored, so the casts
        // succeed only while the slot order matches writeToParcel. Swapping a Long slot with an
        // Integer slot would throw ClassCastException here.
        this.totalReverseMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.experienceMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.otherMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.totalReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.netShopReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.netShopFreeReverseNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offShopReserveNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a tag before each value, null included, which is why the fields use
        // boxed types instead of writeLong or writeInt.
        dest.writeValue(this.totalReverseMoney);
        dest.writeValue(this.experienceMoney);
        dest.writeValue(this.otherMoney);
        dest.writeValue(this.totalReverseNum);
        dest.writeValue(this.netShopReverseNum);
        dest.writeValue(this.netShopFreeReverseNum);
        dest.writeValue(this.offShopReserveNum);
    }

    public static final Creator<DataSubscribePieEntity> CREATOR = new Creator<DataSubscribePieEntity>() {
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
