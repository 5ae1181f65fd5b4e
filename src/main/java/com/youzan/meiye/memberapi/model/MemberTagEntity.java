/*
 * Holds a tag id and tag name from JSON and passes them as a Parcelable. The Deprecated marker
 * warns callers away from this class, but the Parcel support still works.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Deprecated
@Keep
public class MemberTagEntity implements Parcelable {

    @SerializedName("tagId")
    public long tagId;

    @SerializedName("tagName")
    public String tagName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then the name. The Parcel constructor reads them back in the same
        // order.
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
    }

    public MemberTagEntity() {
    }

    /**
     * Reads the long id first and then the string. A null tagName stays null.
     */
    protected MemberTagEntity(Parcel in) {
        this.tagId = in.readLong();
        this.tagName = in.readString();
    }

    public static final Creator<MemberTagEntity> CREATOR = new Creator<MemberTagEntity>() {
        @Override
        public MemberTagEntity createFromParcel(Parcel source) {
            return new MemberTagEntity(source);
        }

        @Override
        public MemberTagEntity[] newArray(int size) {
            return new MemberTagEntity[size];
        }
    };

}
