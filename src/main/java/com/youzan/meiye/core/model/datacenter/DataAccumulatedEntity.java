/*
 * Cumulative shop counts (card members, cards sold, services and products on sale), decoded by
 * Gson and passed as a Parcelable. The fields are boxed Integers, so a key missing from the JSON
 * stays null rather than becoming 0, and the parcel methods carry that null across.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The Gson keys differ from the field names, so the SerializedName values, not the field names,
 * must match the server.
 */
@Keep
public class DataAccumulatedEntity implements Parcelable {

    //    卡会员数
    @SerializedName("cardMemberNumber")
    public Integer totalMemberNum;
    //    总计售会员卡
    @SerializedName("totalCardNumber")
    public Integer totalSoldCardNum;
    //    在售服务
    @SerializedName("onShelfServiceNumber")
    public Integer sellingServiceNum;
    //    在售商品
    @SerializedName("onShelfProductNumber")
    public Integer sellingProductNum;

    public DataAccumulatedEntity() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its type, which lets a null Integer round-trip. The four
        // writes must stay in the order the constructor reads them.
        dest.writeValue(this.totalMemberNum);
        dest.writeValue(this.totalSoldCardNum);
        dest.writeValue(this.sellingServiceNum);
        dest.writeValue(this.sellingProductNum);
    }

    protected DataAccumulatedEntity(Parcel in) {
        // readValue returns the tagged object, so a null written above comes back as null and the
        // cast to Integer still succeeds.
        this.totalMemberNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalSoldCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sellingServiceNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sellingProductNum = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataAccumulatedEntity> CREATOR = new Creator<DataAccumulatedEntity>() {
        @Override
        public DataAccumulatedEntity createFromParcel(Parcel source) {
            return new DataAccumulatedEntity(source);
        }

        @Override
        public DataAccumulatedEntity[] newArray(int size) {
            return new DataAccumulatedEntity[size];
        }
    };
}
