/*
 * Holds a tag's id, name and member count, mapped from JSON by Gson keys. It is parceled as a
 * long, a string and an int in that order, and its Parcel constructor reads them back the same
 * way.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep public class TagEntity implements Parcelable {

    @SerializedName("tagId") public long tagId;
    @SerializedName("tagName") public String tagName;
    @SerializedName("memberNum") public int memberNum;

    /**
     * Sets only id and name. memberNum stays 0 until it is filled from JSON or a parcel.
     */
    public TagEntity(long id, String name) {
        this.tagId = id;
        this.tagName = name;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * These writes must stay in the order the Parcel constructor reads them, or values would land
     * in the wrong fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
        dest.writeInt(this.memberNum);
    }

    public TagEntity() {
    }

    /**
     * Reads the long, the string and the int back in the order writeToParcel wrote them.
     */
    protected TagEntity(Parcel in) {
        this.tagId = in.readLong();
        this.tagName = in.readString();
        this.memberNum = in.readInt();
    }

    public static final Parcelable.Creator<TagEntity> CREATOR = new Parcelable.Creator<TagEntity>() {
        @Override public TagEntity createFromParcel(Parcel source) {
            return new TagEntity(source);
        }

        @Override public TagEntity[] newArray(int size) {
            return new TagEntity[size];
        }
    };
}
