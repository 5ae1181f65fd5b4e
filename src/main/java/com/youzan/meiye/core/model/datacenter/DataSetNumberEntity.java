/*
 * Holds two lists of dashboard data entries, which Gson fills from the SerializedName keys and
 * which pass between Android components as a Parcelable. The parcel constructor reads the lists
 * back in the order writeToParcel writes them, extension list first, so the two must always change
 * together.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataSetNumberEntity implements Parcelable {

    @SerializedName("incomeSummaryListV2") public List<DataSumEntity> incomeSumDataList;
    @SerializedName("extensionDataList") public List<DataExtensionEntity> extensionDataList;

    public DataSetNumberEntity() {

    }

    protected DataSetNumberEntity(Parcel in) {
        // Reads in the exact order of writeToParcel; a list written as null comes back null rather
        // than empty.
        this.extensionDataList = in.createTypedArrayList(DataExtensionEntity.CREATOR);
        this.incomeSumDataList = in.createTypedArrayList(DataSumEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.extensionDataList);
        dest.writeTypedList(this.incomeSumDataList);
    }

    public static final Creator<DataSetNumberEntity> CREATOR = new Creator<DataSetNumberEntity>() {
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
