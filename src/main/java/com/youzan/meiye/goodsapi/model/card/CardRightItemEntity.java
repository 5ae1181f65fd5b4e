/*
 * Holds one item entry (ids, type, price, name, alias) in public fields and passes it between
 * Android components through Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and Android uses CREATOR to rebuild instances.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CardRightItemEntity implements Parcelable {
    public long itemId;
    public long skuId;
    public int itemType;
    public int itemPrice;
    public String itemName;
    public String itemAlias;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes itemName and itemAlias before itemPrice, which is not declaration order. The Parcel
     * constructor reads in exactly this order, so any new field must go into both methods at the
     * same position.
     */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeLong(skuId);
        dest.writeInt(itemType);
        dest.writeString(itemName);
        dest.writeString(itemAlias);
        dest.writeInt(itemPrice);
    }

    public static final Creator<CardRightItemEntity> CREATOR = new Creator<CardRightItemEntity>() {
        @Override
        public CardRightItemEntity createFromParcel(Parcel parcel) {
            return new CardRightItemEntity(parcel);
        }

        @Override
        public CardRightItemEntity[] newArray(int size) {
            return new CardRightItemEntity[size];
        }
    };

    public CardRightItemEntity() {
    }

    protected CardRightItemEntity(android.os.Parcel in) {
        this.itemId = in.readLong();
        this.skuId = in.readLong();
        this.itemType = in.readInt();
        this.itemName = in.readString();
        this.itemAlias = in.readString();
        this.itemPrice = in.readInt();
    }
}
