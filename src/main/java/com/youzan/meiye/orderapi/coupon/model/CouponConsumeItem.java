/*
 * Parcelable holder for one consume entry, an id and an alias, used as the element type of
 * CouponInfo's three item lists.
 */
package com.youzan.meiye.orderapi.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class CouponConsumeItem implements Parcelable {

    public long consumeId;
    public String consumeAlias;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.consumeId);
        dest.writeString(this.consumeAlias);
    }

    public CouponConsumeItem() {
    }

    /**
     * Reads the long before the string, the order writeToParcel writes them in; swapping either
     * side would misread both fields.
     */
    protected CouponConsumeItem(Parcel in) {
        this.consumeId = in.readLong();
        this.consumeAlias = in.readString();
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild instances, and CouponInfo
     * passes it to createTypedArrayList for its nested lists.
     */
    public static final Creator<CouponConsumeItem> CREATOR = new Creator<CouponConsumeItem>() {
        @Override
        public CouponConsumeItem createFromParcel(Parcel source) {return new CouponConsumeItem(source);}

        @Override
        public CouponConsumeItem[] newArray(int size) {return new CouponConsumeItem[size];}
    };
}
