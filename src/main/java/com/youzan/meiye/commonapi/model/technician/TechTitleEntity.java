/*
 * A single title string, carried between components as a Parcelable.
 */
package com.youzan.meiye.commonapi.model.technician;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TechTitleEntity implements Parcelable {

    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    public TechTitleEntity() {
    }

    /**
     * Reads only the title, mirroring writeToParcel. The public no-argument constructor leaves
     * title null, and writeString accepts that.
     */
    protected TechTitleEntity(Parcel in) {
        this.title = in.readString();
    }

    public static final Parcelable.Creator<TechTitleEntity> CREATOR = new Parcelable.Creator<TechTitleEntity>() {
        @Override
        public TechTitleEntity createFromParcel(Parcel source) {
            return new TechTitleEntity(source);
        }

        @Override
        public TechTitleEntity[] newArray(int size) {
            return new TechTitleEntity[size];
        }
    };
}
