/*
 * Carries the shop's reservation window as a start and end time plus a list of unreservable spans.
 * It is the result type of the reserve-time and invalid-time requests in the settings API. The
 * class parcels all three values in a fixed order.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShopReserveTimeEntity implements Parcelable {
    public long reserveEndTime;
    public long reserveStartTime;
    /**
     * Gson reads this list from the JSON key unreservableTime, with a lower-case r, while the
     * field is spelled unReservableTime. Each entry is a ReservableTimeEntity carrying start, end
     * and status.
     */
    @SerializedName("unreservableTime")
    public List<ReservableTimeEntity> unReservableTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.reserveEndTime);
        dest.writeLong(this.reserveStartTime);
        // Written after the two longs and read back in the same position using
        // ReservableTimeEntity.CREATOR; a null list comes back as null.
        dest.writeTypedList(this.unReservableTime);
    }

    public ShopReserveTimeEntity() {
    }

    protected ShopReserveTimeEntity(Parcel in) {
        this.reserveEndTime = in.readLong();
        this.reserveStartTime = in.readLong();
        this.unReservableTime = in.createTypedArrayList(ReservableTimeEntity.CREATOR);
    }

    public static final Creator<ShopReserveTimeEntity> CREATOR = new Creator<ShopReserveTimeEntity>() {
        public ShopReserveTimeEntity createFromParcel(Parcel source) {
            return new ShopReserveTimeEntity(source);
        }

        public ShopReserveTimeEntity[] newArray(int size) {
            return new ShopReserveTimeEntity[size];
        }
    };
}
