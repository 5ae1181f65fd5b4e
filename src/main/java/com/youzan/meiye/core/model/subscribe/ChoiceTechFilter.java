/*
 * Bundles the criteria for picking technicians and passes them between Android components as a
 * Parcelable: three longs, an int, a string, a list of OrderTechnicianEntity and a boolean.
 * writeToParcel and the Parcel constructor handle these seven fields in the same order and with
 * the same types. Any new field must be added at the same position in both.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity;

import java.util.List;

@Keep
public class ChoiceTechFilter implements Parcelable {
    public long goodsId;
    public long skuId;
    public long time;
    public int occupyTime;
    public String excludeReserveNo;
    public List<OrderTechnicianEntity> selectedData;
    public boolean needCompensate;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.goodsId);
        dest.writeLong(this.skuId);
        dest.writeLong(this.time);
        dest.writeInt(this.occupyTime);
        dest.writeString(this.excludeReserveNo);
        dest.writeTypedList(this.selectedData);
        // The boolean is sent as byte 1 or 0, and the constructor reads any non-zero byte as true.
        dest.writeByte(this.needCompensate ? (byte) 1 : (byte) 0);
    }

    public ChoiceTechFilter() {
    }

    protected ChoiceTechFilter(Parcel in) {
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.time = in.readLong();
        this.occupyTime = in.readInt();
        this.excludeReserveNo = in.readString();
        // Elements are rebuilt with OrderTechnicianEntity.CREATOR, matching the writeTypedList
        // call in writeToParcel.
        this.selectedData = in.createTypedArrayList(OrderTechnicianEntity.CREATOR);
        this.needCompensate = in.readByte() != 0;
    }

    public static final Creator<ChoiceTechFilter> CREATOR = new Creator<ChoiceTechFilter>() {
        @Override
        public ChoiceTechFilter createFromParcel(Parcel source) {
            return new ChoiceTechFilter(source);
        }

        @Override
        public ChoiceTechFilter[] newArray(int size) {
            return new ChoiceTechFilter[size];
        }
    };
}
