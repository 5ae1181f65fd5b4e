/*
 * Holds one goods tag and passes it between Android components as a Parcelable. writeToParcel
 * flattens the seven fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The checked flag is kept as an int so its raw value survives
 * the round trip, while isChecked gives a boolean view of it.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MeiyeGoodsTag implements Parcelable {
    private int deleted;
    private int checked;
    private String name;
    private long tagId;
    private long itemCount;
    private long createAt;

    private int goodsType;

    /**
     * Only the exact value 1 counts as checked, so 0, 2 and -1 all give false.
     */
    public boolean isChecked() {
        return checked == 1;
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? 1 : 0;
    }

    /**
     * Stores the raw int unchanged, so setChecked(2) leaves isChecked() returning false.
     */
    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getItemCount() {
        return itemCount;
    }

    public void setItemCount(long itemCount) {
        this.itemCount = itemCount;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A parcel carries no field names, so each value is matched by position alone. Moving a
        // write here without moving the matching read in the constructor would silently load one
        // field's bytes into another field.
        dest.writeString(this.name);
        dest.writeLong(this.tagId);
        dest.writeInt(this.deleted);
        dest.writeInt(this.checked);
        dest.writeLong(this.itemCount);
        dest.writeLong(this.createAt);
        dest.writeInt(this.goodsType);
    }

    public MeiyeGoodsTag() {
    }

    protected MeiyeGoodsTag(Parcel in) {
        this.name = in.readString();
        this.tagId = in.readLong();
        this.deleted = in.readInt();
        this.checked = in.readInt();
        this.itemCount = in.readLong();
        this.createAt = in.readLong();
        this.goodsType = in.readInt();
    }

    /**
     * Android rebuilds tags, and arrays of them, from a Parcel through this creator, which hands
     * off to the Parcel constructor.
     */
    public static final Creator<MeiyeGoodsTag> CREATOR = new Creator<MeiyeGoodsTag>() {
        @Override
        public MeiyeGoodsTag createFromParcel(Parcel source) {
            return new MeiyeGoodsTag(source);
        }

        @Override
        public MeiyeGoodsTag[] newArray(int size) {
            return new MeiyeGoodsTag[size];
        }
    };
}
