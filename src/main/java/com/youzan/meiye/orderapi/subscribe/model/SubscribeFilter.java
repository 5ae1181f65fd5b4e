/*
 * Carries the criteria for one booking list query: an index, a time window, a display name, a
 * keyword and a schedule status. The convenience constructor leaves keyWord null. Parceling uses
 * the order index, filterName, startTime, endTime, keyWord, scheduleStatus, which differs from
 * declaration order; the Parcel constructor reads in that same sequence.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class SubscribeFilter implements Parcelable {
    public int index;
    public long startTime;
    public long endTime;
    public String filterName;
    public String keyWord;
    public int scheduleStatus;

    public SubscribeFilter() {
    }

    public SubscribeFilter(int index, long startTime, long endTime, String filterName,int scheduleStatus) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.filterName = filterName;
        this.scheduleStatus = scheduleStatus;
    }

    protected SubscribeFilter(Parcel in) {
        this.index = in.readInt();
        this.filterName = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.keyWord = in.readString();
        this.scheduleStatus = in.readInt();
    }

    public static final Parcelable.Creator<SubscribeFilter> CREATOR = new Parcelable.Creator<SubscribeFilter>() {
        @Override
        public SubscribeFilter createFromParcel(Parcel source) {
            return new SubscribeFilter(source);
        }

        @Override
        public SubscribeFilter[] newArray(int size) {
            return new SubscribeFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; changing only one order swaps values between
     * fields of the same type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.filterName);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.keyWord);
        dest.writeInt(this.scheduleStatus);
    }
}
