/*
 * Holds the shared fields of a log entry (content, image list, member and log ids, type and two
 * reference numbers), mapped from JSON by Gson and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the fields in the same order, and
 * CREATOR ties that constructor to Parcel reads.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Des: 创建日志的基类属性
 */
@Keep
public class LogsBaseEntity implements Parcelable {

    @SerializedName("content")
    public String content;

    /**
     * writeStringList and createStringArrayList keep a null list as null and an empty list as
     * empty across a parcel.
     */
    @SerializedName("imgs")
    public List<String> imgs;

    /**
     * A boxed Long written with writeValue, unlike a primitive written with writeLong, lets a
     * missing id survive a parcel round trip as null rather than 0.
     */
    @SerializedName("memberId")
    public Long memberId;

    @SerializedName("yzUid")
    public Long yzUid;

    @SerializedName("logId")
    public Long logId;

    @SerializedName("logType")
    public Integer logType;

    @SerializedName("sourceNo")
    public String sourceNo;

    @SerializedName("workOrderNo")
    public String workOrderNo;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeStringList(this.imgs);
        dest.writeValue(this.memberId);
        dest.writeValue(this.yzUid);
        dest.writeValue(this.logId);
        dest.writeValue(this.logType);
        dest.writeString(this.sourceNo);
        dest.writeString(this.workOrderNo);
    }

    public LogsBaseEntity() {
    }

    /**
     * Reads in exactly the write order; a new field must be inserted at the same position in both
     * methods, or every later field decodes from the wrong bytes.
     */
    protected LogsBaseEntity(Parcel in) {
        this.content = in.readString();
        this.imgs = in.createStringArrayList();
        this.memberId = (Long) in.readValue(Long.class.getClassLoader());
        this.yzUid = (Long) in.readValue(Long.class.getClassLoader());
        this.logId = (Long) in.readValue(Long.class.getClassLoader());
        this.logType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sourceNo = in.readString();
        this.workOrderNo = in.readString();
    }

    public static final Creator<LogsBaseEntity> CREATOR = new Creator<LogsBaseEntity>() {
        @Override
        public LogsBaseEntity createFromParcel(Parcel source) {
            return new LogsBaseEntity(source);
        }

        @Override
        public LogsBaseEntity[] newArray(int size) {
            return new LogsBaseEntity[size];
        }
    };
}
