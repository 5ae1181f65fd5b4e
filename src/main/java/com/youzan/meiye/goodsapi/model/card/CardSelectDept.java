/*
 * A department choice (an id and a name) that Gson fills from JSON and that moves between
 * components by Parcel; CREATOR rebuilds it from the two values that writeToParcel writes.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardSelectDept implements Parcelable {
    @SerializedName("deptId")
    public long deptId;

    /**
     * Gson reads the JSON key "shopName" into this field, so a payload that carries only a
     * "deptName" key leaves it null.
     */
    @SerializedName("shopName")
    public String deptName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(this.deptId);
        dest.writeString(this.deptName);
    }

    public static final Creator<CardSelectDept> CREATOR = new Creator<CardSelectDept>() {
        @Override
        public CardSelectDept createFromParcel(Parcel parcel) {
            return new CardSelectDept(parcel);
        }

        @Override
        public CardSelectDept[] newArray(int size) {
            return new CardSelectDept[size];
        }
    };

    public CardSelectDept() {
    }

    protected CardSelectDept(android.os.Parcel in) {
        this.deptId = in.readLong();
        this.deptName = in.readString();
    }
}
