/*
 * A key/value pair that Gson maps from "key" and "value" and that can travel through a Parcel. The
 * Parcel constructor reads key then value, in the same order writeToParcel writes them.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderItemSku implements Parcelable {
    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    public OrderItemSku() {
    }

    /**
     * If you add a field, you must read it here in the same position writeToParcel writes it.
     * Otherwise the values shift and the wrong fields come back.
     */
    protected OrderItemSku(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public OrderItemSku(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderItemSku> CREATOR = new Creator<OrderItemSku>() {
        @Override
        public OrderItemSku createFromParcel(Parcel source) {
            return new OrderItemSku(source);
        }

        @Override
        public OrderItemSku[] newArray(int size) {
            return new OrderItemSku[size];
        }
    };
}
