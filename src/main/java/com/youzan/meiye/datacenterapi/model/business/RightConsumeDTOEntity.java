/*
 * Holds seven nullable Long amounts for rights and card consumption, mapped from JSON keys by
 * Gson. They are passed through a Parcel on their own or nested inside
 * DeptBusinessSituationEntity. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR is the hook the framework uses to build instances and arrays. totalCardCostAmount is
 * stored as received rather than summed from the other amounts.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RightConsumeDTOEntity implements Parcelable {
    @SerializedName("importGiftCostAmount")
    public Long importGiftCostAmount;
    @SerializedName("orderGiftCostAmount")
    public Long orderGiftCostAmount;
    @SerializedName("prepaidCardGiftCostAmount")
    public Long prepaidCardGiftCostAmount;
    @SerializedName("returnRightsAmount")
    public Long returnRightsAmount;
    @SerializedName("timeCardCostAmount")
    public Long timeCardCostAmount;
    @SerializedName("timeCardGiftCostAmount")
    public Long timeCardGiftCostAmount;
    @SerializedName("totalCardCostAmount")
    public Long totalCardCostAmount;

    /**
     * Returning 0 declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.importGiftCostAmount);
        dest.writeValue(this.orderGiftCostAmount);
        dest.writeValue(this.prepaidCardGiftCostAmount);
        dest.writeValue(this.returnRightsAmount);
        dest.writeValue(this.timeCardCostAmount);
        dest.writeValue(this.timeCardGiftCostAmount);
        dest.writeValue(this.totalCardCostAmount);
    }

    public RightConsumeDTOEntity() {
    }

    /**
     * Seven Long reads run in write order. Because they all share one type, an order mismatch
     * moves amounts between fields silently: swapping the timeCardCostAmount and
     * timeCardGiftCostAmount reads would show each value under the other's name.
     */
    protected RightConsumeDTOEntity(Parcel in) {
        this.importGiftCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.orderGiftCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidCardGiftCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.returnRightsAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.timeCardCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.timeCardGiftCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.totalCardCostAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<RightConsumeDTOEntity> CREATOR = new Parcelable.Creator<RightConsumeDTOEntity>() {
        @Override
        public RightConsumeDTOEntity createFromParcel(Parcel source) {
            return new RightConsumeDTOEntity(source);
        }

        // The framework uses this when reading typed arrays of this class. It returns an array of
        // nulls of the requested size.
        @Override
        public RightConsumeDTOEntity[] newArray(int size) {
            return new RightConsumeDTOEntity[size];
        }
    };
}
