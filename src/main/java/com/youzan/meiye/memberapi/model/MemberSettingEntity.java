/*
 * Wraps a shop's settings response, made up of an int shop id, an int type and a nested
 * SettingMapEntity, for Gson parsing and for passing around as a Parcelable. The nested object is
 * written and read as a Parcelable, so SettingMapEntity must implement Parcelable.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberSettingEntity implements Parcelable {

    @SerializedName("kdtId")
    public int kdtId;

    @SerializedName("type")
    public int type;

    @SerializedName("settingMap")
    public SettingMapEntity settingMap;

    public MemberSettingEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kdtId);
        dest.writeInt(this.type);
        // writeParcelable stores the nested object's class name ahead of its data, and the flags
        // are passed down to it. A null settingMap is written as null.
        dest.writeParcelable(this.settingMap, flags);
    }

    protected MemberSettingEntity(Parcel in) {
        this.kdtId = in.readInt();
        this.type = in.readInt();
        // The class loader of SettingMapEntity is used to resolve the class name stored by
        // writeParcelable. A null written on the other side comes back as null.
        this.settingMap = in.readParcelable(SettingMapEntity.class.getClassLoader());
    }

    public static final Creator<MemberSettingEntity> CREATOR = new Creator<MemberSettingEntity>() {
        @Override
        public MemberSettingEntity createFromParcel(Parcel source) {
            return new MemberSettingEntity(source);
        }

        @Override
        public MemberSettingEntity[] newArray(int size) {
            return new MemberSettingEntity[size];
        }
    };
}
