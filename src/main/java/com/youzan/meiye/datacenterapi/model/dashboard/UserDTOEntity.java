/*
 * Consumer counts for the dashboard: six Integer fields that Gson fills from JSON keys matching
 * the field names, sent between Android components as a Parcelable by writing and reading the
 * fields in one fixed order.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 消费者模块
 */
@Keep
public class UserDTOEntity implements Parcelable {
    /**
     * 商品消费者
     */
    @SerializedName("addNumber")
    public Integer addNumber;

    /**
     * 服务消费者
     */
    @SerializedName("cardNumber")
    public Integer cardNumber;

    /**
     * 会员卡消费
     */
    @SerializedName("memberNumber")
    public Integer memberNumber;

    /**
     * 新用户消费
     */
    @SerializedName("newUser")
    public Integer newUser;

    /**
     * 预约消费
     */
    @SerializedName("reserveNumber")
    public Integer reserveNumber;

    /**
     * 老用户未消费
     */
    @SerializedName("sankeNumber")
    public Integer sankeNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All six fields are Integer, so a mismatch between this order and the reads below would
        // not throw; the counts would silently land in the wrong fields.
        dest.writeValue(this.addNumber);
        dest.writeValue(this.cardNumber);
        dest.writeValue(this.memberNumber);
        dest.writeValue(this.newUser);
        dest.writeValue(this.reserveNumber);
        dest.writeValue(this.sankeNumber);
    }

    /**
     * Gson can call this no-argument constructor; fields left out of the JSON stay null.
     */
    public UserDTOEntity() {
    }

    protected UserDTOEntity(Parcel in) {
        // Each readValue yields an Integer or null, matching what writeValue stored at that
        // position.
        this.addNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.memberNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.newUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reserveNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sankeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android reads this static field by name to recreate instances and typed arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<UserDTOEntity> CREATOR = new Parcelable.Creator<UserDTOEntity>() {
        @Override
        public UserDTOEntity createFromParcel(Parcel source) {
            return new UserDTOEntity(source);
        }

        @Override
        public UserDTOEntity[] newArray(int size) {
            return new UserDTOEntity[size];
        }
    };
}
