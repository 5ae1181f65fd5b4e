/*
 * Holds one time span with a status. ShopReserveTimeEntity keeps a list of these as the shop's
 * unreservable times, and this class parcels the three values.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ReservableTimeEntity implements Parcelable{
    public long endTime;
    public long startTime;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the end time before the start time. The Parcel constructor reads in that same
        // order, so the two longs are not swapped on the way back.
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeInt(this.status);
    }

    public ReservableTimeEntity() {
    }

    protected ReservableTimeEntity(Parcel in) {
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.status = in.readInt();
    }

    public static final Creator<ReservableTimeEntity> CREATOR = new Creator<ReservableTimeEntity>() {
        public ReservableTimeEntity createFromParcel(Parcel source) {
            return new ReservableTimeEntity(source);
        }

        public ReservableTimeEntity[] newArray(int size) {
            return new ReservableTimeEntity[size];
        }
    };
}
