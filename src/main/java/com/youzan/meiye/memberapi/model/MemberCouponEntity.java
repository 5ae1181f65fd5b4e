/*
 * A coupon record mapped by Gson that can also pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types: a long, a String, an int, four longs, then an int. CREATOR rebuilds instances
 * through that constructor.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A coupon a member holds. couponType 1 is an amount off (value in cents), 2 a discount (value in
 * tenths of a percent as the shop sets it), 3 an exchange coupon; status 1 usable, 2 and 3 used,
 * 4 expired. Times are epoch milliseconds.
 */
@Keep
public class MemberCouponEntity implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("couponType")
    public int couponType;

    @SerializedName("value")
    public long value;

    @SerializedName("limitAmount")
    public long limitAmount;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("status")
    public int status;

    /**
     * Gson uses this no-argument constructor when it creates instances from JSON.
     */
    public MemberCouponEntity() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. A field added here must also be read at the same
        // position in the constructor; otherwise every field after it is read wrongly.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.couponType);
        dest.writeLong(this.value);
        dest.writeLong(this.limitAmount);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.status);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; name may come back null.
     */
    protected MemberCouponEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.couponType = in.readInt();
        this.value = in.readLong();
        this.limitAmount = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.status = in.readInt();
    }

    /**
     * Parcelable needs this public static field named CREATOR; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<MemberCouponEntity> CREATOR = new Creator<MemberCouponEntity>() {
        @Override
        public MemberCouponEntity createFromParcel(Parcel source) {
            return new MemberCouponEntity(source);
        }

        @Override
        public MemberCouponEntity[] newArray(int size) {
            return new MemberCouponEntity[size];
        }
    };
}
