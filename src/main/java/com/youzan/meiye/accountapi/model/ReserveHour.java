/*
 * Describes one reservable time window and the weekdays it applies to, and can be sent through a
 * Parcel. The nested HourTime is written as its own Parcelable. The flag is stored as a byte and
 * the weekdays as an int array. The Parcel constructor reads these three items in the same order
 * writeToParcel writes them.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ReserveHour implements Parcelable {

    /**
     * 时间范围，如11:30~18:00 00:00 ~ 23:59
     */
    public HourTime time;

    /**
     * 是否是每周重复
     */
    public boolean allWeek;

    /**
     * 日期 1~7
     */
    public int[] date;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, which is why the reader passes HourTime's
        // class loader to rebuild it.
        dest.writeParcelable(this.time, flags);
        dest.writeByte(allWeek ? (byte) 1 : (byte) 0);
        dest.writeIntArray(this.date);
    }

    public ReserveHour() {
    }

    protected ReserveHour(Parcel in) {
        this.time = in.readParcelable(HourTime.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 and 0 that writeToParcel writes.
        this.allWeek = in.readByte() != 0;
        // createIntArray reads back the length-prefixed array from writeIntArray, so an array of
        // any length survives the trip.
        this.date = in.createIntArray();
    }

    public static final Parcelable.Creator<ReserveHour> CREATOR = new Parcelable.Creator<ReserveHour>() {
        @Override
        public ReserveHour createFromParcel(Parcel source) {
            return new ReserveHour(source);
        }

        @Override
        public ReserveHour[] newArray(int size) {
            return new ReserveHour[size];
        }
    };
}
