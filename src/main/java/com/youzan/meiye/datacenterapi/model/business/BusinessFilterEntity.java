/*
 * Carries a set of filter and paging values as nullable boxed fields and moves them between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must handle the
 * six fields in the same order, and CREATOR is the entry point the framework uses to rebuild an
 * instance.
 */
package com.youzan.meiye.datacenterapi.model.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class BusinessFilterEntity implements Parcelable {
    public Long beginDate;
    public Long endDate;
    public Integer periodType;
    public Long deptId;
    public Integer page;
    public Integer pageSize;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each boxed value, so a null field travels as null and
        // is read back as null rather than as zero.
        dest.writeValue(this.beginDate);
        dest.writeValue(this.endDate);
        dest.writeValue(this.periodType);
        dest.writeValue(this.deptId);
        dest.writeValue(this.page);
        dest.writeValue(this.pageSize);
    }

    public BusinessFilterEntity() {
    }

    /**
     * Reads follow the write order exactly. Swapping two Long reads such as beginDate and endDate
     * would silently exchange their values, while reading a Long slot as an Integer would fail at
     * the cast.
     */
    protected BusinessFilterEntity(Parcel in) {
        this.beginDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
        this.periodType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        this.page = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusinessFilterEntity> CREATOR = new Parcelable.Creator<BusinessFilterEntity>() {
        @Override
        public BusinessFilterEntity createFromParcel(Parcel source) {
            return new BusinessFilterEntity(source);
        }

        @Override
        public BusinessFilterEntity[] newArray(int size) {
            return new BusinessFilterEntity[size];
        }
    };
}
