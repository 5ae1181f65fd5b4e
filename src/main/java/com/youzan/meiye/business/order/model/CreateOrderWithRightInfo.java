/*
 * Parcelable value that holds either a goods id or a card alias, together with a right id, a right
 * type and a source id. The two main constructors differ only in whether goodsId or cardAlias is
 * set, and the other one stays null. isMatched compares the right fields using null-aware string
 * equality. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.youzan.meiye.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CreateOrderWithRightInfo implements Parcelable {

    public Long goodsId;
    public String cardAlias;
    public Long rightId;
    public int rightType;
    public String sourceId;

    public CreateOrderWithRightInfo(String cardAlias, Long rightId, int rightType, String sourceId) {
        this.cardAlias = cardAlias;
        this.rightId = rightId;
        this.rightType = rightType;
        this.sourceId = sourceId;
    }

    public CreateOrderWithRightInfo(Long goodsId, Long rightId, int rightType, String sourceId) {
        this.goodsId = goodsId;
        this.rightId = rightId;
        this.rightType = rightType;
        this.sourceId = sourceId;
    }

    /**
     * rightId is unboxed here, so it must be non-null; the no-arg and Parcel constructors can
     * leave it null. For example, rightId 12, type 3 and sourceId null match (12, 3, null) but not
     * (12, 3, "a").
     */
    public boolean isMatched(long rightId, int rightType, String sourceId) {
        return this.rightId.longValue() == rightId && this.rightType == rightType && isSameString(this.sourceId, sourceId);
    }


    /**
     * Returns true when both are null or both are non-null and equal, and false when only one is
     * null.
     */
    private boolean isSameString(String a, String b) {
        if (a != null && b != null) {
            return a.equals(b);
        } else if (a == null && b == null) {
            return true;
        } else {
            return false;
        }
    }

    public CreateOrderWithRightInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue carries the Long fields, so a null goodsId or rightId survives the round
        // trip. The Parcel constructor reads goodsId, cardAlias, rightId, rightType and sourceId
        // in this same sequence.
        dest.writeValue(this.goodsId);
        dest.writeString(this.cardAlias);
        dest.writeValue(this.rightId);
        dest.writeInt(this.rightType);
        dest.writeString(this.sourceId);
    }

    protected CreateOrderWithRightInfo(Parcel in) {
        this.goodsId = (Long) in.readValue(Long.class.getClassLoader());
        this.cardAlias = in.readString();
        this.rightId = (Long) in.readValue(Long.class.getClassLoader());
        this.rightType = in.readInt();
        this.sourceId = in.readString();
    }

    /**
     * CREATOR is the static field that Android's Parcel machinery looks up to rebuild instances
     * and arrays.
     */
    public static final Creator<CreateOrderWithRightInfo> CREATOR = new Creator<CreateOrderWithRightInfo>() {
        @Override
        public CreateOrderWithRightInfo createFromParcel(Parcel source) {
            return new CreateOrderWithRightInfo(source);
        }

        @Override
        public CreateOrderWithRightInfo[] newArray(int size) {
            return new CreateOrderWithRightInfo[size];
        }
    };
}
