/*
 * Groups four nullable Long prepaid amounts under their JSON keys and lets them travel through a
 * Parcel, including when DeptBusinessSituationEntity writes this object as one of its nested
 * parts. The write and read sides handle fields in one fixed order, and CREATOR is what
 * readParcelable uses to construct the instance.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PrepaidConsumeDTOEntity implements Parcelable {
    @SerializedName("importAmount")
    public Long importAmount;
    @SerializedName("prepaidCostAmount")
    public Long prepaidCostAmount;
    @SerializedName("prepaidReverseMoney")
    public Long prepaidReverseMoney;
    @SerializedName("totalPrepaidAmount")
    public Long totalPrepaidAmount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null amount distinct from zero, since each value is preceded by a
        // type tag that readValue uses to rebuild the null.
        dest.writeValue(this.importAmount);
        dest.writeValue(this.prepaidCostAmount);
        dest.writeValue(this.prepaidReverseMoney);
        dest.writeValue(this.totalPrepaidAmount);
    }

    public PrepaidConsumeDTOEntity() {
    }

    /**
     * Reads follow the writeToParcel order. Adding a fifth amount means adding it at the same
     * position in both methods.
     */
    protected PrepaidConsumeDTOEntity(Parcel in) {
        this.importAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidReverseMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.totalPrepaidAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<PrepaidConsumeDTOEntity> CREATOR = new Parcelable.Creator<PrepaidConsumeDTOEntity>() {
        @Override
        public PrepaidConsumeDTOEntity createFromParcel(Parcel source) {
            return new PrepaidConsumeDTOEntity(source);
        }

        @Override
        public PrepaidConsumeDTOEntity[] newArray(int size) {
            return new PrepaidConsumeDTOEntity[size];
        }
    };
}
