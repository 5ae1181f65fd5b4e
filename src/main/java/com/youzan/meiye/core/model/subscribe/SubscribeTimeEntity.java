/*
 * Describes one time piece with start and end points, a status code, optional order numbers and a
 * guest name, filled by Gson and passed through Parcels. The four status checks compare taskStatus
 * against 10, 20, 30 and 40 as listed beside the field. A code outside those four makes every
 * check return false.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 预约服务用的实体类
 */
@Keep
public class SubscribeTimeEntity implements Parcelable {

    public static final Creator<SubscribeTimeEntity> CREATOR = new Creator<SubscribeTimeEntity>() {
        @Override
        public SubscribeTimeEntity createFromParcel(Parcel in) {
            return new SubscribeTimeEntity(in);
        }

        @Override
        public SubscribeTimeEntity[] newArray(int size) {
            return new SubscribeTimeEntity[size];
        }
    };

    public long realStartPoint;

    @SerializedName("startPoint")
    public long startPoint;

    @SerializedName("endPoint")
    public long endPoint;

    //状态:10:休息 20:空闲 30:预约 40:服务中
    @SerializedName("taskStatus")
    public long taskStatus;

    @SerializedName("reserveOrderNo")
    public String reserveOrderNo;

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("guestName")
    public String guestName;

    public SubscribeTimeEntity() {
    }

    /**
     * Reads four longs and then three strings, in the same order writeToParcel writes them.
     */
    protected SubscribeTimeEntity(Parcel in) {
        realStartPoint = in.readLong();
        startPoint = in.readLong();
        endPoint = in.readLong();
        taskStatus = in.readLong();
        reserveOrderNo = in.readString();
        orderNo = in.readString();
        guestName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(realStartPoint);
        dest.writeLong(startPoint);
        dest.writeLong(endPoint);
        dest.writeLong(taskStatus);
        dest.writeString(reserveOrderNo);
        dest.writeString(orderNo);
        dest.writeString(guestName);
    }

    public boolean isResting() {
        return taskStatus == 10;
    }

    public boolean isFreeTime() {
        return taskStatus == 20;
    }

    public boolean hasSubscribe() {
        return taskStatus == 30;
    }

    public boolean isServing() {
        return taskStatus == 40;
    }

}
