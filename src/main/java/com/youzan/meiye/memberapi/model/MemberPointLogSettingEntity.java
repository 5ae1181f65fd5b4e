/*
 * Describes one points-earning setting (name, event type, points, daily limit and an unlimited
 * flag). Gson fills it from JSON and it crosses Android components as a Parcelable, with the
 * Parcel constructor reading fields in the order writeToParcel writes them.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberPointLogSettingEntity implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("eventType")
    public int eventType;
    @SerializedName("points")
    public int points;
    @SerializedName("dayLimit")
    public int dayLimit;
    @SerializedName("unlimited")
    public boolean unlimited;

    public MemberPointLogSettingEntity() {}

    protected MemberPointLogSettingEntity(Parcel in) {
        name = in.readString();
        eventType = in.readInt();
        points = in.readInt();
        dayLimit = in.readInt();
        // The unlimited flag travels as a byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true; both sides must keep this byte encoding.
        unlimited = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(eventType);
        dest.writeInt(points);
        dest.writeInt(dayLimit);
        dest.writeByte((byte) (unlimited ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Creator<MemberPointLogSettingEntity> CREATOR = new Creator<MemberPointLogSettingEntity>() {
        @Override
        public MemberPointLogSettingEntity createFromParcel(Parcel in) {
            return new MemberPointLogSettingEntity(in);
        }

        @Override
        public MemberPointLogSettingEntity[] newArray(int size) {
            return new MemberPointLogSettingEntity[size];
        }
    };
}
