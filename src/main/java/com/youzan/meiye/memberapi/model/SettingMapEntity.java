/*
 * Holds three integer settings read from JSON. It parcels them as three ints in the order dept,
 * growth, country, and its Parcel constructor reads them back in that same order.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SettingMapEntity implements Parcelable {

    @SerializedName("dept") public int dept;

    @SerializedName("growth") public int growth;

    @SerializedName("country") public int country;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format, and the Parcel constructor below must match
     * it.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dept);
        dest.writeInt(this.growth);
        dest.writeInt(this.country);
    }

    /**
     * All three fields stay 0 until Gson or the Parcel constructor fills them.
     */
    public SettingMapEntity() {
    }

    protected SettingMapEntity(Parcel in) {
        this.dept = in.readInt();
        this.growth = in.readInt();
        this.country = in.readInt();
    }

    public static final Parcelable.Creator<SettingMapEntity> CREATOR = new Parcelable.Creator<SettingMapEntity>() {
        @Override public SettingMapEntity createFromParcel(Parcel source) {
            return new SettingMapEntity(source);
        }

        @Override public SettingMapEntity[] newArray(int size) {
            return new SettingMapEntity[size];
        }
    };
}
