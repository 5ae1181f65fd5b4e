/*
 * Describes one item that a member right applies to, with Gson mapping from JSON and Parcelable
 * support. The is-methods classify the right by comparing rightType and itemType with fixed codes,
 * so callers can branch on the kind of right and item. writeToParcel and the Parcel constructor
 * cover itemId, itemAlias, itemName and the two price bounds, in the same order.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberRightItemListEntity implements Parcelable{

    /**
     * 1: 服务
     * 2: 商品
     * 3: 次卡
     * */
    @SerializedName("itemType")
    public int itemType;

    /**
     * 100: 项目固价
     * 1: 折扣
     * 2: 按次或按时
     * 3: 项目定价
     * */
    @SerializedName("rightType")
    public int rightType;

    @SerializedName("rightId")
    public long rightId;

    @SerializedName("rightValue")
    public long rightValue;

    @SerializedName("sourceId")
    public String sourceId;

    /**
     * Each right-type check compares against one code. Because 2, 300, 100, 3 and 1 are distinct,
     * at most one of these five checks returns true for a given object.
     */
    public boolean isTimeRightType() {
        return rightType == 2;
    }

    public boolean isCouponRightType() { return rightType == 300; }

    public boolean isExPriceRightType() {
        return rightType == 100;
    }

    public boolean isFixPriceRightType() {
        return rightType == 3;
    }

    public boolean isDiscountRightType() {
        return rightType == 1;
    }

    /**
     * The item-type checks likewise test itemType against 3, 2 and 1, so any other code, including
     * the default 0, makes all three return false.
     */
    public boolean isForCard() {
        return itemType == 3;
    }

    public boolean isForProduct() {
        return itemType == 2;
    }

    public boolean isForService() {
        return itemType == 1;
    }

    @SerializedName("itemId")
    public long itemId;

    @SerializedName("itemAlias")
    public String itemAlias;

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("priceRangeMin")
    public long priceRangeMin;

    @SerializedName("priceRangeMax")
    public long priceRangeMax;

    public MemberRightItemListEntity() {}

    /**
     * Reads only the fields writeToParcel writes, in the same order: itemId, itemAlias, itemName,
     * then the minimum and maximum price.
     */
    protected MemberRightItemListEntity(Parcel in) {
        itemId = in.readLong();
        itemAlias = in.readString();
        itemName = in.readString();
        priceRangeMin = in.readLong();
        priceRangeMax = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(itemId);
        dest.writeString(itemAlias);
        dest.writeString(itemName);
        dest.writeLong(priceRangeMin);
        dest.writeLong(priceRangeMax);
    }

    @SuppressWarnings("unused")
    public static final Creator<MemberRightItemListEntity> CREATOR = new Creator<MemberRightItemListEntity>() {
        @Override
        public MemberRightItemListEntity createFromParcel(Parcel in) {
            return new MemberRightItemListEntity(in);
        }

        @Override
        public MemberRightItemListEntity[] newArray(int size) {
            return new MemberRightItemListEntity[size];
        }
    };
}
