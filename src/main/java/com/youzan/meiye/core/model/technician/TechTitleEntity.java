/*
 * Wraps a single title string so it can be sent through an Android Parcel; the Parcel constructor
 * reads back the one string that writeToParcel writes.
 */
package com.youzan.meiye.core.model.technician;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TechTitleEntity implements Parcelable {

    public static final Creator<TechTitleEntity> CREATOR = new Creator<TechTitleEntity>() {
        @Override
        public TechTitleEntity createFromParcel(Parcel in) {
            return new TechTitleEntity(in);
        }

        @Override
        public TechTitleEntity[] newArray(int size) {
            return new TechTitleEntity[size];
        }
    };
    /**
     * May be null; writeString and readString carry a null through the Parcel unchanged.
     */
    public String title;

    public TechTitleEntity() {
    }

    protected TechTitleEntity(Parcel in) {
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }
}
