/*
 * Groups the panel pieces that belong to one resource, which is the shape the dashboard's resource
 * load returns as a list. The class parcels the resource header together with its pieces.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PanelWithResListEntity implements Parcelable {
    public long resourceId;
    public String resourceName;
    public int resourceType;
    public List<PanelPieceEntity> pieceList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.resourceId);
        dest.writeString(this.resourceName);
        dest.writeInt(this.resourceType);
        // writeTypedList writes each piece through PanelPieceEntity.writeToParcel, and the
        // constructor rebuilds them with PanelPieceEntity.CREATOR. A null list is written as a
        // marker, so it reads back as null rather than empty.
        dest.writeTypedList(this.pieceList);
    }

    public PanelWithResListEntity() {
    }

    protected PanelWithResListEntity(Parcel in) {
        this.resourceId = in.readLong();
        this.resourceName = in.readString();
        this.resourceType = in.readInt();
        this.pieceList = in.createTypedArrayList(PanelPieceEntity.CREATOR);
    }

    public static final Creator<PanelWithResListEntity> CREATOR = new Creator<PanelWithResListEntity>() {
        public PanelWithResListEntity createFromParcel(Parcel source) {
            return new PanelWithResListEntity(source);
        }

        public PanelWithResListEntity[] newArray(int size) {
            return new PanelWithResListEntity[size];
        }
    };
}
