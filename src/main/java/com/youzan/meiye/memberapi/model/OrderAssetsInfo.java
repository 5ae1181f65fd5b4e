/*
 * Holds a single prepaid balance value, as a long, parsed from JSON by Gson and passed as a
 * Parcelable whose format is that one long.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderAssetsInfo implements Parcelable {

    @SerializedName("prepaidBalance")
    public long prepaidBalance;

    /**
     * The only constructor takes a Parcel and is protected. Outside code gets Parcel-built
     * instances through CREATOR.
     */
    protected OrderAssetsInfo(Parcel in) {
        prepaidBalance = in.readLong();
    }

    public static final Creator<OrderAssetsInfo> CREATOR = new Creator<OrderAssetsInfo>() {
        @Override
        public OrderAssetsInfo createFromParcel(Parcel in) {
            return new OrderAssetsInfo(in);
        }

        @Override
        public OrderAssetsInfo[] newArray(int size) {
            return new OrderAssetsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the single long that the Parcel constructor reads back with readLong.
        parcel.writeLong(prepaidBalance);
    }
}
