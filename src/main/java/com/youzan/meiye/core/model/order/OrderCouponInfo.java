/*
 * Describes a coupon attached to an order, filled from JSON by Gson and passed between components
 * as a Parcelable. Some SerializedName keys differ from the field names, so the JSON keys value
 * and valueType land in couponValue and couponValueType. The Parcel constructor reads the seven
 * fields in the same order and types that writeToParcel writes them.
 */
package com.youzan.meiye.core.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderCouponInfo implements Parcelable {
    @SerializedName("couponNo")
    public String couponNo;
    @SerializedName("couponName")
    public String couponName;
    /**
     * The Java field can be renamed freely, but changing this key string stops the JSON value from
     * reaching the field.
     */
    @SerializedName("valueType")
    public int couponValueType;
    @SerializedName("value")
    public long couponValue;
    @SerializedName("couponType")
    public int couponType;

    @SerializedName("couponLimit")
    public long couponLimit;

    @SerializedName("couponPrice")
    public long couponPrice;

    public OrderCouponInfo() {
    }

    /**
     * Reading order must stay in step with writeToParcel; a mismatch shifts every later field.
     */
    protected OrderCouponInfo(Parcel in) {
        couponNo = in.readString();
        couponName = in.readString();
        couponValueType = in.readInt();
        couponValue = in.readLong();
        couponType = in.readInt();
        couponLimit = in.readLong();
        couponPrice = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponNo);
        dest.writeString(couponName);
        dest.writeInt(couponValueType);
        dest.writeLong(couponValue);
        dest.writeInt(couponType);
        dest.writeLong(couponLimit);
        dest.writeLong(couponPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCouponInfo> CREATOR = new Creator<OrderCouponInfo>() {
        @Override
        public OrderCouponInfo createFromParcel(Parcel source) {
            return new OrderCouponInfo(source);
        }
        @Override
        public OrderCouponInfo[] newArray(int size) {
            return new OrderCouponInfo[size];
        }
    };
}
