/*
 * Parcelable holder for one goods item linked to a member right, so it can travel between Android
 * components inside a Bundle or Intent. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is what the framework uses to rebuild instances and
 * arrays.
 */
package com.youzan.meiye.memberapi.model.goods;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MemberRightGoodsListEntity implements Parcelable {

    public long itemId;
    public int itemType;
    public String itemName;
    public String itemAlias;
    /**
     * 权益标识
     */
    public long rightId;

    public long cardSnapshotId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is itemId, itemType, itemName, itemAlias, rightId, cardSnapshotId; a new
        // field must be added at the same position here and in the Parcel constructor.
        dest.writeLong(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeString(this.itemName);
        dest.writeString(this.itemAlias);
        dest.writeLong(this.rightId);
        dest.writeLong(this.cardSnapshotId);
    }

    public MemberRightGoodsListEntity() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; if one read is out of
     * place, every later value lands in the wrong field.
     */
    protected MemberRightGoodsListEntity(Parcel in) {
        this.itemId = in.readLong();
        this.itemType = in.readInt();
        this.itemName = in.readString();
        this.itemAlias = in.readString();
        this.rightId = in.readLong();
        this.cardSnapshotId = in.readLong();
    }

    public static final Parcelable.Creator<MemberRightGoodsListEntity> CREATOR = new Parcelable.Creator<MemberRightGoodsListEntity>() {
        @Override
        public MemberRightGoodsListEntity createFromParcel(Parcel source) {
            return new MemberRightGoodsListEntity(source);
        }

        @Override
        public MemberRightGoodsListEntity[] newArray(int size) {
            return new MemberRightGoodsListEntity[size];
        }
    };
}
