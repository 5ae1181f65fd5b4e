/*
 * One card right: a gift flag, a rights type, a value, the goods it covers, an id and a remaining
 * value, kept in private fields with getters and setters. MeiyeCard holds lists of these and
 * rebuilds them through CREATOR. The value field is what MeiyeCard.getMaxDiscountValue compares.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MeiyeCardRight implements Parcelable {
    private int gift;
    private int rightsType;
    private long value;
    private String goodsName;
    private long goodsId;
    private long rightsId;
    private long remainValue;

    public int getGift() {
        return this.gift;
    }

    /**
     * True only when gift is exactly 1; 0 or any other number gives false.
     */
    public boolean isGift(){
        return gift == 1;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public int getRightsType() {
        return this.rightsType;
    }

    public void setRightsType(int rightsType) {
        this.rightsType = rightsType;
    }

    public long getValue() {
        return this.value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getGoodsId() {
        return this.goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return this.goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Writes the seven fields in a fixed order, with rightsId and remainValue last. The Parcel
        // constructor reads them back the same way, and MeiyeCard's typed-list round trip depends
        // on this pair of methods staying in step.
        dest.writeInt(this.gift);
        dest.writeInt(this.rightsType);
        dest.writeLong(this.value);
        dest.writeString(this.goodsName);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.rightsId);
        dest.writeLong(this.remainValue);
    }

    public static final Creator<MeiyeCardRight> CREATOR = new Creator<MeiyeCardRight>() {
        @Override
        public MeiyeCardRight createFromParcel(Parcel parcel) {
            return new MeiyeCardRight(parcel);
        }

        @Override
        public MeiyeCardRight[] newArray(int size) {
            return new MeiyeCardRight[size];
        }
    };

    public MeiyeCardRight() {
    }

    /**
     * Must mirror writeToParcel field by field, because Parcel keeps no field names, only
     * positions.
     */
    protected MeiyeCardRight(android.os.Parcel in) {
        this.gift = in.readInt();
        this.rightsType = in.readInt();
        this.value = in.readLong();
        this.goodsName = in.readString();
        this.goodsId = in.readLong();
        this.rightsId = in.readLong();
        this.remainValue = in.readLong();
    }

    public long getRemainValue() {
        return remainValue;
    }

    public void setRemainValue(long remainValue) {
        this.remainValue = remainValue;
    }

    public long getRightsId() {
        return rightsId;
    }

    public void setRightsId(long rightsId) {
        this.rightsId = rightsId;
    }
}
