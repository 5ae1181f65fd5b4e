/*
 * Carries the result of a table-card payment: order number, created and paid times, amount paid,
 * payer nickname and mobile, pay way and channel. Gson fills the fields from the JSON keys in the
 * annotations. Parcelable lets the object be passed between Android components.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TableCardPayResult implements Parcelable{

    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("createdAt")
    public long createdTime;
    @SerializedName("payAt")
    public long payTime;
    @SerializedName("realPay")
    public long realPay;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("payWay")
    public int payWay;
    @SerializedName("channelType")
    public int channelType;
    @SerializedName("channelName")
    public String channelName;

    public TableCardPayResult() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them (order number, three
     * longs, two strings, two ints, channel name); reordering either side silently shifts values
     * into the wrong fields.
     */
    protected TableCardPayResult(Parcel in) {
        orderNo = in.readString();
        createdTime = in.readLong();
        payTime = in.readLong();
        realPay = in.readLong();
        nickName = in.readString();
        mobile = in.readString();
        payWay = in.readInt();
        channelType = in.readInt();
        channelName = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeLong(createdTime);
        dest.writeLong(payTime);
        dest.writeLong(realPay);
        dest.writeString(nickName);
        dest.writeString(mobile);
        dest.writeInt(payWay);
        dest.writeInt(channelType);
        dest.writeString(channelName);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a parcel; it must be public
     * static and named CREATOR.
     */
    public static final Creator<TableCardPayResult> CREATOR = new Creator<TableCardPayResult>() {
        @Override
        public TableCardPayResult createFromParcel(Parcel in) {
            return new TableCardPayResult(in);
        }

        @Override
        public TableCardPayResult[] newArray(int size) {
            return new TableCardPayResult[size];
        }
    };
}
