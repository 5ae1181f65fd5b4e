/*
 * A query filter holding an optional day range and a store id, passed as a Parcelable in the order
 * beginDay, endDay, deptId.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class DataCenterFilter implements Parcelable {

    public String beginDay;   // 可以为空
    public String endDay;     // 可以为空
    public long deptId;       // 门店 id

    public DataCenterFilter() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for it, so an unset day survives
        // the round trip.
        dest.writeString(this.beginDay);
        dest.writeString(this.endDay);
        dest.writeLong(this.deptId);
    }

    /**
     * Reads in the same order as writeToParcel writes. deptId is primitive, so it comes back as 0
     * if it was never set.
     */
    protected DataCenterFilter(Parcel in) {
        this.beginDay = in.readString();
        this.endDay = in.readString();
        this.deptId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DataCenterFilter> CREATOR = new Creator<DataCenterFilter>() {
        @Override
        public DataCenterFilter createFromParcel(Parcel source) {
            return new DataCenterFilter(source);
        }

        @Override
        public DataCenterFilter[] newArray(int size) {
            return new DataCenterFilter[size];
        }
    };
}
