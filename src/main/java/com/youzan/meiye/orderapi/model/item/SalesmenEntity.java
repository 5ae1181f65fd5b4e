/*
 * Holds a salesperson's id and name; Gson maps it from JSON and it is carried between components
 * as a Parcelable, with CREATOR rebuilding instances through the Parcel constructor.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SalesmenEntity implements Parcelable {

    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public SalesmenEntity() {
    }

    /**
     * Reads the id and then the name, matching writeToParcel; changing one order without the other
     * would misread the parcel.
     */
    protected SalesmenEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<SalesmenEntity> CREATOR = new Parcelable.Creator<SalesmenEntity>() {
        @Override
        public SalesmenEntity createFromParcel(Parcel source) {
            return new SalesmenEntity(source);
        }

        @Override
        public SalesmenEntity[] newArray(int size) {
            return new SalesmenEntity[size];
        }
    };
}
