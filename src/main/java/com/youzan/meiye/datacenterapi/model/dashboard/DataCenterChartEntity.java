/*
 * Bundles four nested chart data blocks and a currentDay value decoded by Gson, and parcels them
 * for Android. The four nested objects go out through writeParcelable, then currentDay through
 * writeValue. The Parcel constructor reads in the same sequence and gives each nested read its
 * class's loader, so the stored class names resolve.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataCenterChartEntity implements Parcelable {

    @SerializedName("cardSaleDTO")
    public CardSaleDTOEntity cardSaleDTO;

    @SerializedName("consumeDTO")
    public ConsumeDTOEntity consumeDTO;

    @SerializedName("rechargeDTO")
    public RechargeDTOEntity rechargeDTO;

    @SerializedName("revenueDTO")
    public RevenueDTOEntity revenueDTO;

    /**
     * A nullable Long; if the JSON has no such key it stays null and is parceled as null.
     */
    @SerializedName("currentDay")
    public Long currentDay;

    public DataCenterChartEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any nested DTO may be null: writeParcelable records that, and readParcelable returns
        // null for that slot.
        dest.writeParcelable(this.cardSaleDTO, flags);
        dest.writeParcelable(this.consumeDTO, flags);
        dest.writeParcelable(this.rechargeDTO, flags);
        dest.writeParcelable(this.revenueDTO, flags);
        dest.writeValue(this.currentDay);
    }

    /**
     * The read order must match the four nested writes and then currentDay, or each value lands in
     * the wrong field.
     */
    protected DataCenterChartEntity(Parcel in) {
        this.cardSaleDTO = in.readParcelable(CardSaleDTOEntity.class.getClassLoader());
        this.consumeDTO = in.readParcelable(ConsumeDTOEntity.class.getClassLoader());
        this.rechargeDTO = in.readParcelable(RechargeDTOEntity.class.getClassLoader());
        this.revenueDTO = in.readParcelable(RevenueDTOEntity.class.getClassLoader());
        this.currentDay = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataCenterChartEntity> CREATOR = new Parcelable.Creator<DataCenterChartEntity>() {
        @Override
        public DataCenterChartEntity createFromParcel(Parcel source) {
            return new DataCenterChartEntity(source);
        }

        @Override
        public DataCenterChartEntity[] newArray(int size) {
            return new DataCenterChartEntity[size];
        }
    };
}
