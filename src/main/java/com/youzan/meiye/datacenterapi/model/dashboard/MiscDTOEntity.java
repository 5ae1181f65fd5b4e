/*
 * Holds four Long totals taken from JSON and moves them through a Parcel, writing them in
 * declaration order in writeToParcel and reading them back in that order in the Parcel
 * constructor.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MiscDTOEntity implements Parcelable{

    public MiscDTOEntity(){

    }

    /**
     * Boxed Long, so a total missing from the JSON stays null rather than 0.
     */
    @SerializedName("grantPointsAmount")
    public Long grantPointsAmount;
    @SerializedName("pointsCostAmount")
    public Long pointsCostAmount;
    @SerializedName("repaidAmount")
    public Long repaidAmount;
    @SerializedName("toRepayAmount")
    public Long toRepayAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.grantPointsAmount);
        dest.writeValue(this.pointsCostAmount);
        dest.writeValue(this.repaidAmount);
        dest.writeValue(this.toRepayAmount);
    }

    /**
     * The order must match writeToParcel; for example grantPointsAmount 200L and a null
     * pointsCostAmount come back as 200L and null, and a type change on only one side would fail
     * the Long cast.
     */
    protected MiscDTOEntity(Parcel in) {
        this.grantPointsAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.pointsCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.repaidAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.toRepayAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<MiscDTOEntity> CREATOR = new Parcelable.Creator<MiscDTOEntity>() {
        @Override
        public MiscDTOEntity createFromParcel(Parcel source) {
            return new MiscDTOEntity(source);
        }

        @Override
        public MiscDTOEntity[] newArray(int size) {
            return new MiscDTOEntity[size];
        }
    };
}
