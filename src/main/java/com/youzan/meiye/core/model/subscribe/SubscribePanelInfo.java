/*
 * Carries an unscheduled count and a list of SubscribeTimeEntity pieces. Gson fills it from the
 * JSON keys named in @SerializedName, and it passes between components as a Parcelable.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class SubscribePanelInfo implements Parcelable {

    public static final Creator<SubscribePanelInfo> CREATOR = new Creator<SubscribePanelInfo>() {
        @Override
        public SubscribePanelInfo createFromParcel(Parcel in) {
            return new SubscribePanelInfo(in);
        }

        @Override
        public SubscribePanelInfo[] newArray(int size) {
            return new SubscribePanelInfo[size];
        }
    };

    @SerializedName("unscheduledCount")
    public int unscheduledCount;

    @SerializedName("staticTaskPieces")
    public List<SubscribeTimeEntity> staticTaskPieces;

    public SubscribePanelInfo() {
    }

    /**
     * createTypedArrayList rebuilds each element through SubscribeTimeEntity.CREATOR, so the
     * nested layout must match that class's writeToParcel; a null list written by writeTypedList
     * comes back as null.
     */
    protected SubscribePanelInfo(Parcel in) {
        unscheduledCount = in.readInt();
        staticTaskPieces = in.createTypedArrayList(SubscribeTimeEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unscheduledCount);
        dest.writeTypedList(staticTaskPieces);
    }
}
