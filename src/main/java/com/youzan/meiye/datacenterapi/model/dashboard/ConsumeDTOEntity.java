/*
 * Carries nine consumption amounts, which Gson decodes from the JSON keys in the annotations, and
 * passes them between Android components as a Parcelable. The parcel layout is positional:
 * writeToParcel emits each field with writeValue, and the protected constructor reads them back in
 * the same order. A null Long is written and read back as null.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ConsumeDTOEntity implements Parcelable {

    @SerializedName("combineCardAmount")
    public Long combineCardAmount;

    @SerializedName("consumeAmount")
    public Long consumeAmount;

    @SerializedName("importAmount")
    public Long importAmount;

    @SerializedName("orderGiftAmount")
    public Long orderGiftAmount;

    @SerializedName("prepaidAmount")
    public Long prepaidAmount;

    @SerializedName("prepaidGiftAmount")
    public Long prepaidGiftAmount;

    @SerializedName("timeCardAmount")
    public Long timeCardAmount;

    /**
     * Marked deprecated, but still decoded and still parceled in its own slot. Removing it from
     * only one of the two parcel methods would misalign every field after it.
     */
    @SerializedName("pointsRightsCostAmount")
    @Deprecated
    public Long pointsRightsCostAmount;

    @SerializedName("rightExchangeAmount")
    public Long rightExchangeAmount;


    /**
     * Leaves every amount null; Gson uses this no-argument constructor before it sets the fields
     * present in the JSON.
     */
    public ConsumeDTOEntity() {
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.combineCardAmount);
        dest.writeValue(this.consumeAmount);
        dest.writeValue(this.importAmount);
        dest.writeValue(this.orderGiftAmount);
        dest.writeValue(this.prepaidAmount);
        dest.writeValue(this.prepaidGiftAmount);
        dest.writeValue(this.timeCardAmount);
        dest.writeValue(this.pointsRightsCostAmount);
        dest.writeValue(this.rightExchangeAmount);
    }

    /**
     * Mirrors writeToParcel field for field. For example, rightExchangeAmount is the ninth value
     * on both sides.
     */
    protected ConsumeDTOEntity(Parcel in) {
        this.combineCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.consumeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.importAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.orderGiftAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.prepaidGiftAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.timeCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.pointsRightsCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rightExchangeAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this field by the name CREATOR when unparceling. newArray returns an array
     * with every slot null.
     */
    public static final Parcelable.Creator<ConsumeDTOEntity> CREATOR = new Parcelable.Creator<ConsumeDTOEntity>() {
        @Override
        public ConsumeDTOEntity createFromParcel(Parcel source) {
            return new ConsumeDTOEntity(source);
        }

        @Override
        public ConsumeDTOEntity[] newArray(int size) {
            return new ConsumeDTOEntity[size];
        }
    };
}
