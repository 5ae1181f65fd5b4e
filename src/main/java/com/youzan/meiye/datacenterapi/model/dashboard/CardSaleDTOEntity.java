/*
 * Holds four card-sale amounts, which Gson fills from the JSON keys in the annotations, and lets
 * Android pass them between components as a Parcelable. writeToParcel and the Parcel constructor
 * move the same four fields in the same order, so the two methods must change together.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardSaleDTOEntity implements Parcelable {

    @SerializedName("cardSaleAmount")
    public Long cardSaleAmount;

    @SerializedName("discountCardAmount")
    public Long discountCardAmount;

    @SerializedName("mixCardAmount")
    public Long mixCardAmount;

    @SerializedName("timeCardAmount")
    public Long timeCardAmount;

    public CardSaleDTOEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each amount is a boxed Long, so writeValue stores a type tag with it, and a null amount
        // comes back as null.
        dest.writeValue(this.cardSaleAmount);
        dest.writeValue(this.discountCardAmount);
        dest.writeValue(this.mixCardAmount);
        dest.writeValue(this.timeCardAmount);
    }

    protected CardSaleDTOEntity(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. A field added, dropped or moved on one
        // side shifts every later value.
        this.cardSaleAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.discountCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.mixCardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.timeCardAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<CardSaleDTOEntity> CREATOR = new Parcelable.Creator<CardSaleDTOEntity>() {
        @Override
        public CardSaleDTOEntity createFromParcel(Parcel source) {
            return new CardSaleDTOEntity(source);
        }

        @Override
        public CardSaleDTOEntity[] newArray(int size) {
            return new CardSaleDTOEntity[size];
        }
    };
}
