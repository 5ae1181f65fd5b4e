/*
 * Holds one goods item entry from a card or rights list, filled from JSON by field annotation and
 * passed between Android components as a Parcelable.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsListBaseEntity implements Parcelable {
    /**
     * The JSON key is "rightsId" with an s, while the Java field is rightId; renaming either side
     * breaks the mapping.
     */
    @SerializedName("rightsId")
    public long rightId;

    @SerializedName("cardSnapshotId")
    public long cardSnapshotId;

    @SerializedName("itemId")
    public long itemId;

    @SerializedName("itemAlias")
    public String itemAlias;

    @SerializedName("itemType")
    public int itemType;

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("deptId")
    public long deptId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel stores values only, without names, so the Parcel constructor below must read them
     * in exactly this order: four longs, a string, an int, a string, then two longs. Any new field
     * has to go into both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rightId);
        dest.writeLong(this.cardSnapshotId);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemAlias);
        dest.writeInt(this.itemType);
        dest.writeString(this.itemName);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.deptId);
    }

    public GoodsListBaseEntity() {
    }

    protected GoodsListBaseEntity(Parcel in) {
        this.rightId = in.readLong();
        this.cardSnapshotId = in.readLong();
        this.itemId = in.readLong();
        this.itemAlias = in.readString();
        this.itemType = in.readInt();
        this.itemName = in.readString();
        this.kdtId = in.readLong();
        this.deptId = in.readLong();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a parcel; newArray
     * lets it build typed arrays.
     */
    public static final Creator<GoodsListBaseEntity> CREATOR = new Creator<GoodsListBaseEntity>() {
        @Override
        public GoodsListBaseEntity createFromParcel(Parcel source) {
            return new GoodsListBaseEntity(source);
        }

        @Override
        public GoodsListBaseEntity[] newArray(int size) {
            return new GoodsListBaseEntity[size];
        }
    };
}
