/*
 * Holds the result of saving an order: a member uid and the order number, read from JSON by Gson
 * through the SerializedName keys and carried between Android components as a Parcelable.
 */
package com.youzan.meiye.orderapi.model.create;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderSaveResult implements Parcelable {

    @SerializedName("yzUid")
    public long yzUid;
    //订单号
    @SerializedName("orderNo")
    public String orderNo;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeString(this.orderNo);
    }

    public OrderSaveResult() {

    }

    /**
     * Reads fields in the order that writeToParcel wrote them, a long and then a string, because a
     * Parcel is read by position and not by name.
     */
    protected OrderSaveResult(Parcel in) {
        this.yzUid = in.readLong();
        this.orderNo = in.readString();
    }

    public static final Creator<OrderSaveResult> CREATOR = new Creator<OrderSaveResult>() {
        public OrderSaveResult createFromParcel(Parcel source) {
            return new OrderSaveResult(source);
        }

        public OrderSaveResult[] newArray(int size) {
            return new OrderSaveResult[size];
        }
    };
}
