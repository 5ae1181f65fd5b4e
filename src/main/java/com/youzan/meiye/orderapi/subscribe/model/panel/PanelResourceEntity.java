/*
 * Describes one panel resource by id, name and type and carries it between Android components as a
 * Parcelable. Both parcel methods use the order resourceId, resourceName, resourceType, and a null
 * name round-trips as null.
 */
package com.youzan.meiye.orderapi.subscribe.model.panel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PanelResourceEntity implements Parcelable {

    public long resourceId;
    public String resourceName;
    public int resourceType;

    public PanelResourceEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeInt(this.resourceType);
    }

    protected PanelResourceEntity(Parcel in) {
        this.resourceId = in.readLong();
        this.resourceName = in.readString();
        this.resourceType = in.readInt();
    }

    public static final Parcelable.Creator<PanelResourceEntity> CREATOR = new Parcelable.Creator<PanelResourceEntity>() {
        @Override
        public PanelResourceEntity createFromParcel(Parcel source) {
            return new PanelResourceEntity(source);
        }

        @Override
        public PanelResourceEntity[] newArray(int size) {
            return new PanelResourceEntity[size];
        }
    };
}
