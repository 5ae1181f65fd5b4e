/*
 * Holds a member's points-account figures as sent by the server; Gson maps each JSON key to the
 * field of the same name, and Parcelable lets the object travel between Android components. Every
 * field is a primitive, so a missing JSON key leaves 0 and the Parcel round trip has no null
 * cases. The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberPointInfoEntity implements Parcelable {
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("yzUid")
    public long yzUid;
    @SerializedName("accountId")
    public long accountId;
    @SerializedName("currentPoints")
    public long currentPoints;
    @SerializedName("freezePoints")
    public long freezePoints;
    @SerializedName("totalPoints")
    public long totalPoints;
    @SerializedName("totalUsedPoints")
    public long totalUsedPoints;
    @SerializedName("totalExpiredPoints")
    public long totalExpiredPoints;
    @SerializedName("version")
    public int version;
    @SerializedName("createdAt")
    public long createdAt;
    @SerializedName("updatedAt")
    public long updatedAt;

    public MemberPointInfoEntity() {}

    /**
     * Reads eleven values by position. version is the only int among the longs, so changing its
     * readInt to readLong, or its writeInt to writeLong, would misalign every later field.
     */
    protected MemberPointInfoEntity(Parcel in) {
        kdtId = in.readLong();
        yzUid = in.readLong();
        accountId = in.readLong();
        currentPoints = in.readLong();
        freezePoints = in.readLong();
        totalPoints = in.readLong();
        totalUsedPoints = in.readLong();
        totalExpiredPoints = in.readLong();
        version = in.readInt();
        createdAt = in.readLong();
        updatedAt = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kdtId);
        dest.writeLong(yzUid);
        dest.writeLong(accountId);
        dest.writeLong(currentPoints);
        dest.writeLong(freezePoints);
        dest.writeLong(totalPoints);
        dest.writeLong(totalUsedPoints);
        dest.writeLong(totalExpiredPoints);
        dest.writeInt(version);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
    }

    /**
     * Entry point Android uses to recreate the object from a Parcel and to allocate arrays of it.
     */
    @SuppressWarnings("unused")
    public static final Creator<MemberPointInfoEntity> CREATOR = new Creator<MemberPointInfoEntity>() {
        @Override
        public MemberPointInfoEntity createFromParcel(Parcel in) {
            return new MemberPointInfoEntity(in);
        }

        @Override
        public MemberPointInfoEntity[] newArray(int size) {
            return new MemberPointInfoEntity[size];
        }
    };
}
