/*
 * Holds one booked block on the reservation panel: its start and end time, guest, order numbers,
 * status and optional resource. Being Parcelable lets it pass between Android components on its
 * own or nested in the panel list entities.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PanelPieceEntity implements Parcelable {

    /**
     * True only when resourceId is positive and resourceType equals 1. A block with resourceId 0,
     * or with resourceType 2, returns false.
     */
    public boolean hasTechResource() {
        return resourceId > 0 && resourceType == 1;
    }

    public long endTime;
    public long startTime;
    public String guestName;
    public String orderNo;
    public String reserveOrderNo;
    public int status;
    public long resourceId;
    public int resourceType;
    public String resourceName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in exactly the
     * same order. Adding a field means changing both places, or every later value is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeString(this.guestName);
        dest.writeString(this.orderNo);
        dest.writeString(this.reserveOrderNo);
        dest.writeInt(this.status);
        dest.writeLong(this.resourceId);
        dest.writeInt(this.resourceType);
        dest.writeString(this.resourceName);
    }

    public PanelPieceEntity() {
    }

    protected PanelPieceEntity(Parcel in) {
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.guestName = in.readString();
        this.orderNo = in.readString();
        this.reserveOrderNo = in.readString();
        this.status = in.readInt();
        this.resourceId = in.readLong();
        this.resourceType = in.readInt();
        this.resourceName = in.readString();
    }

    /**
     * Android uses this to rebuild pieces, including the pieceList entries that the two panel list
     * entities read with createTypedArrayList.
     */
    public static final Creator<PanelPieceEntity> CREATOR = new Creator<PanelPieceEntity>() {
        public PanelPieceEntity createFromParcel(Parcel source) {
            return new PanelPieceEntity(source);
        }

        public PanelPieceEntity[] newArray(int size) {
            return new PanelPieceEntity[size];
        }
    };
}
