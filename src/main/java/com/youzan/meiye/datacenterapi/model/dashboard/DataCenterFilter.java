/*
 * Holds filter values: a period type, a department id, and optional begin and end times, decoded
 * by Gson and passed as a Parcelable. isForMonth reads periodType. The parcel code writes the two
 * primitives directly and the two boxed times with writeValue, which accepts null, and reads them
 * back in the same order.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataCenterFilter implements Parcelable {
    /**
     * 统计时间的周期：
     * 1:月
     * 其他:日
     */
    @SerializedName("periodType")
    public int periodType;

    /**
     * 部门id
     */
    @SerializedName("deptId")
    public long deptId;
    /**
     * 开始时间
     */
    @SerializedName("beginDate")
    public Long beginDate;

    /**
     * 结束时间
     */
    @SerializedName("endDate")
    public Long endDate;

    /**
     * Only 1 counts as monthly; 0, 2 or any other value means daily, as the field comment states.
     */
    public boolean isForMonth() {
        return periodType == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt and writeLong take primitives, so these two slots always hold a value (default
        // 0), while the dates may be null.
        dest.writeInt(this.periodType);
        dest.writeLong(this.deptId);
        dest.writeValue(this.beginDate);
        dest.writeValue(this.endDate);
    }

    public DataCenterFilter() {
    }

    protected DataCenterFilter(Parcel in) {
        this.periodType = in.readInt();
        this.deptId = in.readLong();
        this.beginDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataCenterFilter> CREATOR = new Parcelable.Creator<DataCenterFilter>() {
        @Override
        public DataCenterFilter createFromParcel(Parcel source) {
            return new DataCenterFilter(source);
        }

        @Override
        public DataCenterFilter[] newArray(int size) {
            return new DataCenterFilter[size];
        }
    };
}
