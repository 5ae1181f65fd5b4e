/*
 * Reservation statistics, the cancelled and timed-out reservation counts, decoded by Gson from the
 * "cancelReserveNumber" and "timeoutReserveNumber" keys and passed as a Parcelable.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The counts are boxed Integers, so a missing JSON key leaves null, and writeValue and readValue
 * keep that null across the parcel.
 */
@Keep
public class DataExtensionEntity implements Parcelable {

    //    取消预约
    @SerializedName("cancelReserveNumber")
    public Integer reserveCancelNum;
    //    未到店客户（超时预约次数）
    @SerializedName("timeoutReserveNumber")
    public Integer reserveTimeoutNum;


    public DataExtensionEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cancel count is written first and the timeout count second, and the constructor
        // reads them in that order; swapping one side would swap the two figures without any
        // error.
        dest.writeValue(this.reserveCancelNum);
        dest.writeValue(this.reserveTimeoutNum);
    }

    protected DataExtensionEntity(Parcel in) {
        // The casts succeed even for null, because readValue hands back whatever was tagged when
        // written.
        this.reserveCancelNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reserveTimeoutNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DataExtensionEntity> CREATOR = new Creator<DataExtensionEntity>() {
        @Override
        public DataExtensionEntity createFromParcel(Parcel source) {
            return new DataExtensionEntity(source);
        }

        @Override
        public DataExtensionEntity[] newArray(int size) {
            return new DataExtensionEntity[size];
        }
    };
}
