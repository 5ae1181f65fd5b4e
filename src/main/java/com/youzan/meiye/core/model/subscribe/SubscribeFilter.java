/*
 * Holds one set of filter values (an index, a name, a start and end time, a keyword and a schedule
 * status) and moves it through an Android Parcel. The Parcel constructor and writeToParcel must
 * list the fields in the same order, or every later value is read into the wrong field.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class SubscribeFilter implements Parcelable {

    public static final Creator<SubscribeFilter> CREATOR = new Creator<SubscribeFilter>() {
        @Override
        public SubscribeFilter createFromParcel(Parcel in) {
            return new SubscribeFilter(in);
        }

        @Override
        public SubscribeFilter[] newArray(int size) {
            return new SubscribeFilter[size];
        }
    };

    public int index;

    public String filterName;

    public long startTime;

    public long endTime;

    public String keyWord;

    public int scheduleStatus;

    public SubscribeFilter() {
    }

    /**
     * keyWord is not set here and stays null until it is assigned directly.
     */
    public SubscribeFilter(int index, long startTime, long endTime, String filterName, int scheduleStatus) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.filterName = filterName;
        this.scheduleStatus = scheduleStatus;
    }


    /**
     * Reads an int, a string, two longs, a string and an int, the exact order writeToParcel writes
     * them; changing only one side shifts every later value.
     */
    protected SubscribeFilter(Parcel in) {
        index = in.readInt();
        filterName = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        keyWord = in.readString();
        scheduleStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(filterName);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(keyWord);
        dest.writeInt(scheduleStatus);
    }
}
