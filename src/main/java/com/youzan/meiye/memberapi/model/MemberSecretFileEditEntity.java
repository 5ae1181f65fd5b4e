/*
 * Bundles a code, a list of file entries and a user id into a Parcelable, built either through the
 * three-argument constructor or field by field after the empty one. The fields have no
 * SerializedName annotations, unlike the other models here.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MemberSecretFileEditEntity implements Parcelable {

    /**
     * Keeps the given list reference as it is, so later changes the caller makes to that list show
     * up in this object.
     */
    public MemberSecretFileEditEntity(String code, List<MemberFileListEntity> list, long userId) {
        this.code = code;
        this.secretFileList = list;
        this.userId = userId;
    }

    public MemberSecretFileEditEntity(){}

    public String code;
    public List<MemberFileListEntity> secretFileList;
    public long userId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        // The list elements are written with their own writeToParcel. A null list is also
        // recorded, and createTypedArrayList turns it back into null.
        dest.writeTypedList(this.secretFileList);
        dest.writeLong(this.userId);
    }

    protected MemberSecretFileEditEntity(Parcel in) {
        this.code = in.readString();
        // The elements are rebuilt through MemberFileListEntity.CREATOR. This must follow the code
        // string and come before the userId long, matching the write order.
        this.secretFileList = in.createTypedArrayList(MemberFileListEntity.CREATOR);
        this.userId = in.readLong();
    }

    public static final Creator<MemberSecretFileEditEntity> CREATOR = new Creator<MemberSecretFileEditEntity>() {
        @Override
        public MemberSecretFileEditEntity createFromParcel(Parcel source) {
            return new MemberSecretFileEditEntity(source);
        }

        @Override
        public MemberSecretFileEditEntity[] newArray(int size) {
            return new MemberSecretFileEditEntity[size];
        }
    };
}
