/*
 * Holds one income summary record of money amounts (Long) and counts (Integer), keyed for Gson by
 * the SerializedName strings and carried between components as a Parcelable. The parcel order
 * differs from the declaration order: four amounts, the gift count, three more counts, then the
 * average amount. Boxed types let null survive both JSON decoding and the parcel round trip.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataSumEntity implements Parcelable {
    @SerializedName("cardAmount") public Long saleCardMoney;
    @SerializedName("newMemberNumber") public Integer newVip;
    @SerializedName("chargeAmount") public Long rechargeMoney;
    @SerializedName("serviceItemAmount") public Long serviceMoney;
    @SerializedName("cardNumber") public Integer saleCardNum;
    @SerializedName("prepaidCardAmount") public Long paidCardMoney;
    @SerializedName("averageAmount") public Long serviceUnitPrice;
    @SerializedName("activeUserNumber") public Integer activeUser;
    @SerializedName("giftCostNumber") public Integer giftCostNumber;

    public DataSumEntity() {
    }

    protected DataSumEntity(Parcel in) {
        // The slot order must match writeToParcel exactly. Each readValue returns the boxed type
        // recorded by its tag, so a mismatch shows up as a ClassCastException or as silently
        // swapped values between fields of the same type.
        this.serviceMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.saleCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.paidCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.giftCostNumber = (Integer) in.readValue(Long.class.getClassLoader());
        this.newVip = (Integer) in.readValue(Integer.class.getClassLoader());
        this.saleCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.activeUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceUnitPrice = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // serviceUnitPrice is written last although it is declared seventh, matching the
        // constructor's final read.
        dest.writeValue(this.serviceMoney);
        dest.writeValue(this.saleCardMoney);
        dest.writeValue(this.paidCardMoney);
        dest.writeValue(this.rechargeMoney);
        dest.writeValue(this.giftCostNumber);
        dest.writeValue(this.newVip);
        dest.writeValue(this.saleCardNum);
        dest.writeValue(this.activeUser);
        dest.writeValue(this.serviceUnitPrice);
    }

    public static final Creator<DataSumEntity> CREATOR = new Creator<DataSumEntity>() {
        @Override
        public DataSumEntity createFromParcel(Parcel source) {
            return new DataSumEntity(source);
        }

        @Override
        public DataSumEntity[] newArray(int size) {
            return new DataSumEntity[size];
        }
    };
}
