/*
 * Gson model of POS binding data that can also travel through a Parcel. Each of the eight fields
 * maps to the JSON key of the same name. The Parcel copy works only while writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Pos绑定信息
 *
 */
@Keep
public class PosSetting implements Parcelable {

    @SerializedName("posBindStatus")
    public int posBindStatus;

    @SerializedName("channelId")
    public int channelId;

    @SerializedName("deptId")
    public long deptId;

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("payParam")
    public String payParam;

    @SerializedName("posType")
    public int posType;

    @SerializedName("posTypeName")
    public String posTypeName;

    @SerializedName("sn")
    public String sn;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is posBindStatus, channelId, deptId, kdtId, payParam, posType, posTypeName,
        // sn. The reader must match each type as well, because reading a long where an int was
        // written shifts all later values.
        dest.writeInt(this.posBindStatus);
        dest.writeInt(this.channelId);
        dest.writeLong(this.deptId);
        dest.writeLong(this.kdtId);
        dest.writeString(this.payParam);
        dest.writeInt(this.posType);
        dest.writeString(this.posTypeName);
        dest.writeString(this.sn);
    }

    public PosSetting() {
    }

    protected PosSetting(Parcel in) {
        this.posBindStatus = in.readInt();
        this.channelId = in.readInt();
        this.deptId = in.readLong();
        this.kdtId = in.readLong();
        this.payParam = in.readString();
        this.posType = in.readInt();
        this.posTypeName = in.readString();
        this.sn = in.readString();
    }

    public static final Parcelable.Creator<PosSetting> CREATOR = new Parcelable.Creator<PosSetting>() {
        // createFromParcel and newArray delegate to these two helpers.
        public PosSetting createEntity(Parcel source) {
            return new PosSetting(source);
        }

        public PosSetting[] createEntityArray(int size) {
            return new PosSetting[size];
        }

        @Override
        public PosSetting createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public PosSetting[] newArray(int size) {
            return createEntityArray(size);
        }
    };
}
