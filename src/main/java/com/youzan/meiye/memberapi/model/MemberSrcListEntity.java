/*
 * Describes one member source entry, with an id, a name, a total, a type and an update time,
 * parsed from JSON by Gson or built directly with a name and an id. It passes through Android as a
 * Parcelable. The write and read methods must share the same field order.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberSrcListEntity implements Parcelable {
    /**
     * The name comes first in the argument list but the id is assigned first. Only these two
     * fields are set, so kdtId, total, type and updatedAt stay at 0.
     */
    public MemberSrcListEntity(String srcName, long srcId) {
        this.srcId = srcId;
        this.srcName = srcName;
    }

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("srcId")
    public long srcId;

    @SerializedName("srcName")
    public String srcName;

    @SerializedName("total")
    public int total;

    @SerializedName("type")
    public int type;

    @SerializedName("updatedAt")
    public long updatedAt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Long, long, string, int, int, long. The Parcel constructor must read values back in this
        // exact order and with these types.
        dest.writeLong(this.kdtId);
        dest.writeLong(this.srcId);
        dest.writeString(this.srcName);
        dest.writeInt(this.total);
        dest.writeInt(this.type);
        dest.writeLong(this.updatedAt);
    }

    /**
     * The no-argument constructor is what Gson and any caller use when every field is filled in
     * later.
     */
    public MemberSrcListEntity() {
    }

    /**
     * Mirrors writeToParcel by position, so a field added on only one side would shift every value
     * after it.
     */
    protected MemberSrcListEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.srcId = in.readLong();
        this.srcName = in.readString();
        this.total = in.readInt();
        this.type = in.readInt();
        this.updatedAt = in.readLong();
    }

    public static final Creator<MemberSrcListEntity> CREATOR = new Creator<MemberSrcListEntity>() {
        @Override
        public MemberSrcListEntity createFromParcel(Parcel source) {
            return new MemberSrcListEntity(source);
        }

        @Override
        public MemberSrcListEntity[] newArray(int size) {
            return new MemberSrcListEntity[size];
        }
    };

}
