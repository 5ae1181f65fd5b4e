/*
 * Holds one custom payment channel's totals as Gson fills them from the fields' serialized names.
 * It is Parcelable, so it can travel in an Intent or Bundle. The parcel constructor must read the
 * fields in the same order writeToParcel writes them: name, amount, count.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The totals of one custom payment channel (a pay way the shop added itself) in the payment
 * statistics: its name, the amount taken in fen and the number of payments.
 */
@Keep
public class DataCustomizePaymentEntity implements Parcelable {

    @SerializedName("channelName")
    public String channelName;
    /**
     * Boxed, so a missing amount stays null instead of becoming 0.
     */
    @SerializedName("orderAmount")
    public Long orderAmount;
    @SerializedName("orderNumber")
    public Integer orderNumber;

    public DataCustomizePaymentEntity() {
    }

    protected DataCustomizePaymentEntity(Parcel in) {
        this.channelName = in.readString();
        // readValue pairs with writeValue, which tags the type, so a null amount or count comes
        // back as null.
        this.orderAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelName);
        dest.writeValue(this.orderAmount);
        dest.writeValue(this.orderNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object from a parcel through this static CREATOR, which calls the
     * protected parcel constructor.
     */
    public static final Parcelable.Creator<DataCustomizePaymentEntity> CREATOR = new Parcelable.Creator<DataCustomizePaymentEntity>() {
        @Override
        public DataCustomizePaymentEntity createFromParcel(Parcel source) {
            return new DataCustomizePaymentEntity(source);
        }

        @Override
        public DataCustomizePaymentEntity[] newArray(int size) {
            return new DataCustomizePaymentEntity[size];
        }
    };
}
