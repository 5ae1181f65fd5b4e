/*
 * Describes a technician parsed by Gson, where the SerializedName keys map server names onto
 * fields (for example resourceId onto techId). It passes between Android components as a
 * Parcelable, and writeToParcel and the Parcel constructor must keep the same order: id, name,
 * avatar, tag list.
 */
package com.youzan.meiye.orderapi.model.staff;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TechListEntity implements Parcelable {

    @SerializedName("resourceId")
    public long techId;//技师id
    @SerializedName("name")
    public String techName;//技师名称
    @SerializedName("avatar")
    public String avatar;//技师头像
    @SerializedName("tags")
    public List<String> tags;

    /**
     * Returns the first tag, or an empty string when tags is null or has no elements, so this
     * method never returns null.
     */
    public String getFirstTag() {
        if (tags != null && tags.size() > 0) {
            return tags.get(0);
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.techId);
        dest.writeString(this.techName);
        dest.writeString(this.avatar);
        // writeStringList pairs with createStringArrayList in the Parcel constructor. A null list
        // comes back null, and a non-null one comes back as a new ArrayList with the same strings.
        dest.writeStringList(this.tags);
    }

    public TechListEntity() {
    }

    public TechListEntity(long techId, String techName) {
        this.techId = techId;
        this.techName = techName;
    }

    protected TechListEntity(Parcel in) {
        this.techId = in.readLong();
        this.techName = in.readString();
        this.avatar = in.readString();
        this.tags = in.createStringArrayList();
    }

    public static final Creator<TechListEntity> CREATOR = new Creator<TechListEntity>() {
        @Override
        public TechListEntity createFromParcel(Parcel source) {
            return new TechListEntity(source);
        }

        @Override
        public TechListEntity[] newArray(int size) {
            return new TechListEntity[size];
        }
    };
}
