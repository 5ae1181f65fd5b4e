/*
 * Wraps two lists from one JSON response, income summaries and extension entries, and parcels them
 * as typed lists so each element is rebuilt through its own CREATOR.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.core.model.datacenter.DataExtensionEntity;

import java.util.List;

@Keep
public class DataSetNumberEntity implements Parcelable {
    @SerializedName("incomeSummaryListV2")
    public List<DataSumEntity> incomeSumDataList;
    @SerializedName("extensionDataList")
    public List<DataExtensionEntity> extensionDataList;//扩展易行字

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The extension list is written first, opposite to declaration order, and the constructor
        // reads in this same order. A null list is written as a marker that createTypedArrayList
        // turns back into null.
        dest.writeTypedList(this.extensionDataList);
        dest.writeTypedList(this.incomeSumDataList);
    }

    public DataSetNumberEntity() {
    }

    protected DataSetNumberEntity(Parcel in) {
        this.extensionDataList = in.createTypedArrayList(DataExtensionEntity.CREATOR);
        this.incomeSumDataList = in.createTypedArrayList(DataSumEntity.CREATOR);
    }

    public static final Parcelable.Creator<DataSetNumberEntity> CREATOR = new Parcelable.Creator<DataSetNumberEntity>() {
        @Override
        public DataSetNumberEntity createFromParcel(Parcel source) {
            return new DataSetNumberEntity(source);
        }

        @Override
        public DataSetNumberEntity[] newArray(int size) {
            return new DataSetNumberEntity[size];
        }
    };
}
