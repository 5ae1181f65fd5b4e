/*
 * Groups a reservation order number, a start point and a list of ChangeSubscribeItem records for
 * passing through Parcels. The list is written with writeTypedList and read back with
 * createTypedArrayList using ChangeSubscribeItem.CREATOR, which keeps element order. A null list
 * is written as a marker and read back as null, not as an empty list.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class ChangeSubscribeResult implements Parcelable{
    public String reserveOrderNo;
    public long startPoint;
    public List<ChangeSubscribeItem> itemList;

    public ChangeSubscribeResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here (string, long, list) mirrors writeToParcel exactly.
     */
    protected ChangeSubscribeResult(Parcel in) {
        this.reserveOrderNo = in.readString();
        this.startPoint = in.readLong();
        this.itemList = in.createTypedArrayList(ChangeSubscribeItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reserveOrderNo);
        dest.writeLong(this.startPoint);
        dest.writeTypedList(this.itemList);
    }

    public static final Creator<ChangeSubscribeResult> CREATOR = new Creator<ChangeSubscribeResult>() {
        public ChangeSubscribeResult readChangeSubscribeResult(Parcel parcel) {
            return new ChangeSubscribeResult(parcel);
        }

        public ChangeSubscribeResult[] newChangeSubscribeResultArray(int size) {
            return new ChangeSubscribeResult[size];
        }

        public ChangeSubscribeResult createFromParcel(Parcel parcel) {
            return readChangeSubscribeResult(parcel);
        }

        public ChangeSubscribeResult[] newArray(int size) {
            return newChangeSubscribeResultArray(size);
        }
    };
}
