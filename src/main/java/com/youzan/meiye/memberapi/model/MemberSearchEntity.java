/*
 * Carries one member search hit, made up of a shop id, a mobile number, a name and a user id, from
 * Gson JSON parsing to other components as a Parcelable.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberSearchEntity implements Parcelable {

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("name")
    public String name;

    @SerializedName("yzUid")
    public long yzUid;

    public MemberSearchEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes long, string, string, long. The Parcel constructor must read the fields back in
        // this same order.
        dest.writeLong(this.kdtId);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeLong(this.yzUid);
    }

    protected MemberSearchEntity(Parcel in) {
        // Reads the fields by position in the order writeToParcel used. Null strings stay null.
        this.kdtId = in.readLong();
        this.mobile = in.readString();
        this.name = in.readString();
        this.yzUid = in.readLong();
    }

    public static final Creator<MemberSearchEntity> CREATOR = new Creator<MemberSearchEntity>() {
        @Override
        public MemberSearchEntity createFromParcel(Parcel source) {
            return new MemberSearchEntity(source);
        }

        @Override
        public MemberSearchEntity[] newArray(int size) {
            return new MemberSearchEntity[size];
        }
    };

}
