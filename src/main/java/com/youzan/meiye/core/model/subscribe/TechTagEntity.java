/*
 * Groups a list of TechnicianEntity objects under a tag name for passing through a Parcel. The
 * list is written with writeTypedList and rebuilt with TechnicianEntity.CREATOR, so each
 * technician's own parcel layout sits nested inside this one.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class TechTagEntity implements Parcelable {

    public static final Creator<TechTagEntity> CREATOR = new Creator<TechTagEntity>() {
        @Override
        public TechTagEntity createFromParcel(Parcel in) {
            return new TechTagEntity(in);
        }

        @Override
        public TechTagEntity[] newArray(int size) {
            return new TechTagEntity[size];
        }
    };

    public String tagName;

    public List<TechnicianEntity> mTechList;

    public TechTagEntity() {
    }

    /**
     * Reads the string first and then the typed list, matching writeToParcel.
     */
    protected TechTagEntity(Parcel in) {
        tagName = in.readString();
        mTechList = in.createTypedArrayList(TechnicianEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagName);
        dest.writeTypedList(mTechList);
    }
}
