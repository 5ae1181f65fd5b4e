/*
 * Holds a member-right category's id, name and alias, mapped from JSON by Gson and made Parcelable
 * for passing between Android components. The Parcel constructor reads the long id and then the
 * two strings in the order writeToParcel writes them, and CREATOR is the hook Android uses to
 * rebuild instances.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberRightCategoryEntity implements Parcelable {
    @SerializedName("categoryId")
    public long categoryId;
    @SerializedName("categoryName")
    public String categoryName;
    @SerializedName("categoryAlias")
    public String categoryAlias;

    public MemberRightCategoryEntity() {}

    protected MemberRightCategoryEntity(Parcel in) {
        categoryId = in.readLong();
        categoryName = in.readString();
        categoryAlias = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryAlias);
    }

    /**
     * Required by the Parcelable contract; newArray only allocates the array and does not fill it.
     */
    @SuppressWarnings("unused")
    public static final Creator<MemberRightCategoryEntity> CREATOR = new Creator<MemberRightCategoryEntity>() {
        @Override
        public MemberRightCategoryEntity createFromParcel(Parcel in) {
            return new MemberRightCategoryEntity(in);
        }

        @Override
        public MemberRightCategoryEntity[] newArray(int size) {
            return new MemberRightCategoryEntity[size];
        }
    };
}
