/*
 * Carries the query for fetching service logs: a page number and page size plus optional filters.
 * Gson maps it to JSON by key, and it is passed between components as a Parcelable. The filters
 * are boxed Longs so each one can be null. The parcel code keeps those nulls by writing the Longs
 * with writeValue and reading them back with readValue, in one shared order.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ServiceLogFilterEntity implements Parcelable {

    @SerializedName("startTime") public Long startTime;

    @SerializedName("endTime") public Long endTime;

    /**
     * A plain int, so it is 0 unless set, unlike the nullable Long filters.
     */
    @SerializedName("logType") public int logType;

    @SerializedName("yzUid") public Long yzUid;

    @SerializedName("pageNo") public int pageNo;

    @SerializedName("pageSize") public int pageSize;

    @SerializedName("kdtId") public Long kdtId;

    @SerializedName("memberId") public Long memberId;

    @SerializedName("deptId") public Long deptId;

    @SerializedName("sourceNo") public Long sourceNo;

    /**
     * Sets only the paging fields. Every Long filter stays null and logType stays 0.
     */
    public ServiceLogFilterEntity(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * This sequence of writeValue and writeInt calls is the wire format, and the Parcel
     * constructor must read in the same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeInt(this.logType);
        dest.writeValue(this.yzUid);
        dest.writeInt(this.pageNo);
        dest.writeInt(this.pageSize);
        dest.writeValue(this.kdtId);
        dest.writeValue(this.memberId);
        dest.writeValue(this.deptId);
        dest.writeValue(this.sourceNo);
    }

    /**
     * Leaves pageNo and pageSize at 0, logType at 0 and every Long filter null.
     */
    public ServiceLogFilterEntity() {
    }

    /**
     * Each readValue result is cast to Long. A null written by writeValue comes back as null.
     */
    protected ServiceLogFilterEntity(Parcel in) {
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
        this.logType = in.readInt();
        this.yzUid = (Long) in.readValue(Long.class.getClassLoader());
        this.pageNo = in.readInt();
        this.pageSize = in.readInt();
        this.kdtId = (Long) in.readValue(Long.class.getClassLoader());
        this.memberId = (Long) in.readValue(Long.class.getClassLoader());
        this.deptId = (Long) in.readValue(Long.class.getClassLoader());
        this.sourceNo = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceLogFilterEntity> CREATOR =
        new Parcelable.Creator<ServiceLogFilterEntity>() {
            @Override public ServiceLogFilterEntity createFromParcel(Parcel source) {
                return new ServiceLogFilterEntity(source);
            }

            @Override public ServiceLogFilterEntity[] newArray(int size) {
                return new ServiceLogFilterEntity[size];
            }
        };
}
