/*
 * Parcelable coupon record returned by the coupon endpoints and passed between Android components.
 * The Parcel constructor reads the fields in the sequence writeToParcel writes them, so a new
 * field must be added at the same position in both methods. The three item lists are parceled
 * through CouponConsumeItem.CREATOR, and couponErrMessage travels with the rest of the record.
 */
package com.youzan.meiye.orderapi.coupon.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public class CouponInfo implements Parcelable {

    public String couponNo;
    public int status;
    public String name;
    public int couponType;
    public int valueType;
    public long value;
    /**最小优惠消费额*/
    public long leastConsume;
    public long validEnd;
    public long validStart;
    public ArrayList<CouponConsumeItem> serviceList;
    public ArrayList<CouponConsumeItem> productList;
    public ArrayList<CouponConsumeItem> cardList;
    public long[] selectDeptIds;
    //error description
    public String couponErrMessage;

    /**
     * Leaves every number at 0 and every list, array and string null until a caller or mapper
     * fills them.
     */
    public CouponInfo(){}

    /**
     * Sets only name, value and couponNo; status, types, validity times and lists keep their
     * defaults.
     */
    public CouponInfo(String name, long value, String couponNo) {
        this.name = name;
        this.value = value;
        this.couponNo = couponNo;
    }

    protected CouponInfo(Parcel in) {
        this.couponNo = in.readString();
        this.status = in.readInt();
        this.name = in.readString();
        this.couponType = in.readInt();
        this.valueType = in.readInt();
        this.value = in.readLong();
        this.leastConsume = in.readLong();
        this.validEnd = in.readLong();
        this.validStart = in.readLong();
        // createTypedArrayList gives null back when writeTypedList was handed a null list, so a
        // missing list stays null after the round trip rather than becoming empty.
        this.serviceList = in.createTypedArrayList(CouponConsumeItem.CREATOR);
        this.productList = in.createTypedArrayList(CouponConsumeItem.CREATOR);
        this.cardList = in.createTypedArrayList(CouponConsumeItem.CREATOR);
        // createLongArray likewise restores a null selectDeptIds as null.
        this.selectDeptIds = in.createLongArray();
        this.couponErrMessage = in.readString();

    }
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {return new CouponInfo(source);}

        @Override
        public CouponInfo[] newArray(int size) {return new CouponInfo[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponNo);
        dest.writeInt(this.status);
        dest.writeString(this.name);
        dest.writeInt(this.couponType);
        dest.writeInt(this.valueType);
        dest.writeLong(this.value);
        dest.writeLong(this.leastConsume);
        dest.writeLong(this.validEnd);
        dest.writeLong(this.validStart);
        // The lists are written in the order service, product, card, matching the order the
        // constructor reads them back.
        dest.writeTypedList(this.serviceList);
        dest.writeTypedList(this.productList);
        dest.writeTypedList(this.cardList);
        dest.writeLongArray(this.selectDeptIds);
        dest.writeString(this.couponErrMessage);
    }
}
