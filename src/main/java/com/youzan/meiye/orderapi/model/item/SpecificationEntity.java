/*
 * Stores one name and value pair of strings; Gson maps it from JSON and it is passed between
 * components as a Parcelable, with CREATOR rebuilding it.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SpecificationEntity implements Parcelable {

    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Either string may be null; Parcel writeString and readString keep null as null, so a missing
     * value survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }

    public SpecificationEntity() {
    }

    /**
     * Reads name before value, in the same order they are written.
     */
    protected SpecificationEntity(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<SpecificationEntity> CREATOR = new Parcelable.Creator<SpecificationEntity>() {
        @Override
        public SpecificationEntity createFromParcel(Parcel source) {
            return new SpecificationEntity(source);
        }

        @Override
        public SpecificationEntity[] newArray(int size) {
            return new SpecificationEntity[size];
        }
    };
}
