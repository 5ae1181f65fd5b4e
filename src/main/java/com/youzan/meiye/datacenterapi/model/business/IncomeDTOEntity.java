/*
 * Holds an income breakdown of three nullable Long amounts mapped from JSON by Gson. It is carried
 * through a Parcel both on its own and nested inside DeptBusinessSituationEntity. writeToParcel
 * and the Parcel constructor handle the fields in the same order, and CREATOR rebuilds instances.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IncomeDTOEntity implements Parcelable {
    @SerializedName("refundAmount")
    public Long refundAmount;
    @SerializedName("saleAmount")
    public Long saleAmount;
    @SerializedName("totalIncomeAmount")
    public Long totalIncomeAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.refundAmount);
        dest.writeValue(this.saleAmount);
        dest.writeValue(this.totalIncomeAmount);
    }

    public IncomeDTOEntity() {
    }

    /**
     * The three reads use Long's loader and a cast. Because every field is a Long, a misordered
     * read would not fail but would silently swap amounts.
     */
    protected IncomeDTOEntity(Parcel in) {
        this.refundAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.saleAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.totalIncomeAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<IncomeDTOEntity> CREATOR = new Parcelable.Creator<IncomeDTOEntity>() {
        @Override
        public IncomeDTOEntity createFromParcel(Parcel source) {
            return new IncomeDTOEntity(source);
        }

        @Override
        public IncomeDTOEntity[] newArray(int size) {
            return new IncomeDTOEntity[size];
        }
    };
}
