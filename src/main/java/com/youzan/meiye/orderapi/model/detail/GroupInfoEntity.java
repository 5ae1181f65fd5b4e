/*
 * Holds one record of grouped-order data: a group id, begin, finish and driver-begin times, people
 * counts and a driver flag, all mapped from JSON by Gson under the same key names. Gson fills it,
 * and a Parcel carries it between components. writeToParcel and the Parcel constructor use one
 * fixed order of longs and ints, so both must change together. The class has no logic beyond
 * copying these fields.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GroupInfoEntity implements Parcelable {

    @SerializedName("groupId")
    public long groupId;

    @SerializedName("dummyInt")
    public int dummyInt;

    @SerializedName("beginTime")
    public long beginTime;

    @SerializedName("finishTime")
    public long finishTime;

    @SerializedName("peopleNum")
    public int peopleNum;

    @SerializedName("driverBeginTime")
    public long driverBeginTime;

    @SerializedName("peopleLeft")
    public int peopleLeft;

    @SerializedName("driver")
    public int driver;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The Parcel layout is positional, and longs and ints take different sizes. Swapping two
     * fields of different types here, without the same swap in the constructor, corrupts every
     * later value.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.groupId);
        dest.writeInt(this.dummyInt);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.finishTime);
        dest.writeInt(this.peopleNum);
        dest.writeLong(this.driverBeginTime);
        dest.writeInt(this.peopleLeft);
        dest.writeInt(this.driver);
    }

    public GroupInfoEntity() {
    }

    /**
     * Mirrors writeToParcel exactly: long, int, long, long, int, long, int, int.
     */
    protected GroupInfoEntity(Parcel in) {
        this.groupId = in.readLong();
        this.dummyInt = in.readInt();
        this.beginTime = in.readLong();
        this.finishTime = in.readLong();
        this.peopleNum = in.readInt();
        this.driverBeginTime = in.readLong();
        this.peopleLeft = in.readInt();
        this.driver = in.readInt();
    }

    public static final Creator<GroupInfoEntity> CREATOR = new Creator<GroupInfoEntity>() {
        public GroupInfoEntity createFromParcel(Parcel source) {
            return new GroupInfoEntity(source);
        }

        public GroupInfoEntity[] newArray(int size) {
            return new GroupInfoEntity[size];
        }
    };
}
