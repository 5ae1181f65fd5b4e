/*
 * Stores a reservation time range as two longs and can be passed between Android components as a
 * Parcelable. The Parcel layout is start first, then end. writeToParcel and the Parcel constructor
 * must keep that same order.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class HourTime implements Parcelable {

    /**
     * 开始预约时间 00:00
     */
    public long start;

    /**
     * 结束预约时间 00:00
     */
    public long end;

    public HourTime() {
    }

    /**
     * Copies the two values as given and does not check that start is before end.
     */
    public HourTime(long timeStart, long timeEnd) {
        this.start = timeStart;
        this.end = timeEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    /**
     * Reads in the same order writeToParcel wrote, so swapping either pair would swap start and
     * end.
     */
    protected HourTime(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
    }

    public static final Parcelable.Creator<HourTime> CREATOR = new Parcelable.Creator<HourTime>() {
        @Override
        public HourTime createFromParcel(Parcel source) {
            return new HourTime(source);
        }

        @Override
        public HourTime[] newArray(int size) {
            return new HourTime[size];
        }
    };
}
