/*
 * Represents a technician that Gson reads from JSON: resourceId fills techId, name fills techName,
 * and tags and taskPieceList carry tag strings and SubscribeTimeEntity pieces. All four fields go
 * through the Parcel, with each piece's own layout nested inside.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TechnicianEntity implements Parcelable {

    public static final Creator<TechnicianEntity> CREATOR = new Creator<TechnicianEntity>() {
        @Override
        public TechnicianEntity createFromParcel(Parcel in) {
            return new TechnicianEntity(in);
        }

        @Override
        public TechnicianEntity[] newArray(int size) {
            return new TechnicianEntity[size];
        }
    };

    @SerializedName("resourceId")
    public long techId;

    @SerializedName("name")
    public String techName;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("taskPieceList")
    public List<SubscribeTimeEntity> taskPieceList;

    public TechnicianEntity() {
    }

    /**
     * Leaves tags and taskPieceList null, so code reading them must allow for that.
     */
    public TechnicianEntity(long techId, String techName) {
        this.techId = techId;
        this.techName = techName;
    }

    protected TechnicianEntity(Parcel in) {
        techId = in.readLong();
        techName = in.readString();
        tags = in.createStringArrayList();
        taskPieceList = in.createTypedArrayList(SubscribeTimeEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(techId);
        dest.writeString(techName);
        dest.writeStringList(tags);
        dest.writeTypedList(taskPieceList);
    }

    /**
     * Returns an empty string when tags is null or empty, so a missing list never yields null. A
     * null first element is still returned as null.
     */
    public String getFirstTag() {
        return tags != null && tags.size() > 0 ? tags.get(0) : "";
    }
}
