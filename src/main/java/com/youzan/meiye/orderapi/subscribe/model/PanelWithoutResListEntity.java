/*
 * Groups the panel pieces that share one start time, the shape the dashboard's load without
 * resources returns as a list. The class parcels that time together with its pieces.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PanelWithoutResListEntity implements Parcelable {
    public long startTime;
    public List<PanelPieceEntity> pieceList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        // This order must match the Parcel constructor, which reads the start time first and then
        // the typed list of pieces.
        dest.writeTypedList(this.pieceList);
    }

    public PanelWithoutResListEntity() {
    }

    protected PanelWithoutResListEntity(Parcel in) {
        this.startTime = in.readLong();
        this.pieceList = in.createTypedArrayList(PanelPieceEntity.CREATOR);
    }

    public static final Creator<PanelWithoutResListEntity> CREATOR = new Creator<PanelWithoutResListEntity>() {
        public PanelWithoutResListEntity createFromParcel(Parcel source) {
            return new PanelWithoutResListEntity(source);
        }

        public PanelWithoutResListEntity[] newArray(int size) {
            return new PanelWithoutResListEntity[size];
        }
    };
}
