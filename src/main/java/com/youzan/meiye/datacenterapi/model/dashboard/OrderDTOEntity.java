/*
 * Holds order totals received as JSON, six Long amounts and ten Integer counts, and carries them
 * across a Parcel. writeToParcel and the protected Parcel constructor process the fields in one
 * fixed order, which is declaration order, and CREATOR plugs that constructor into Android's
 * unparceling.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OrderDTOEntity implements Parcelable {

    /**
     * No-argument constructor used by Gson; any field absent from the JSON keeps its null default.
     */
    public OrderDTOEntity(){

    }

    /**
     * Fields are boxed so that an absent value stays null and distinct from zero, both after Gson
     * parsing and after a Parcel round trip.
     */
    @SerializedName("cardSaleAmount")
    public Long cardSaleAmount;
    @SerializedName("dictNumber")
    public Integer dictNumber;
    @SerializedName("discountCardNumber")
    public Integer discountCardNumber;
    @SerializedName("combineCardNumber")
    public Integer combineCardNumber;
    @SerializedName("orderAmount")
    public Long orderAmount;
    @SerializedName("orderNumber")
    public Integer orderNumber;
    @SerializedName("productNumber")
    public Integer productNumber;
    @SerializedName("rechargeAmount")
    public Long rechargeAmount;
    @SerializedName("rechargeNumber")
    public Integer rechargeNumber;
    @SerializedName("revenueAmount")
    public Long revenueAmount;
    @SerializedName("serviceNumber")
    public Integer serviceNumber;
    @SerializedName("timeCardNumber")
    public Integer timeCardNumber;
    /**
     * The points fields sit at the end of both the write and read sequences; a new field added
     * anywhere must be inserted at the same position in both.
     */
    @SerializedName("pointsRightsAmount")
    public Long pointsRightsAmount;
    @SerializedName("pointsRightsNumber")
    public Integer pointsRightsNumber;
    @SerializedName("pointsCouponAmount")
    public Long pointsCouponAmount;
    @SerializedName("pointsCouponNumber")
    public Integer pointsCouponNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value, so a null Integer is written as just
        // the null marker and reads back as null.
        dest.writeValue(this.cardSaleAmount);
        dest.writeValue(this.dictNumber);
        dest.writeValue(this.discountCardNumber);
        dest.writeValue(this.combineCardNumber);
        dest.writeValue(this.orderAmount);
        dest.writeValue(this.orderNumber);
        dest.writeValue(this.productNumber);
        dest.writeValue(this.rechargeAmount);
        dest.writeValue(this.rechargeNumber);
        dest.writeValue(this.revenueAmount);
        dest.writeValue(this.serviceNumber);
        dest.writeValue(this.timeCardNumber);
        dest.writeValue(this.pointsRightsAmount);
        dest.writeValue(this.pointsRightsNumber);
        dest.writeValue(this.pointsCouponAmount);
        dest.writeValue(this.pointsCouponNumber);
    }

    /**
     * Example: with orderAmount 9900L and orderNumber 3 written fifth and sixth, the fifth and
     * sixth reads here restore them. Dropping one read shifts every later field by one, and the
     * casts can throw ClassCastException once an Integer lands in a Long slot.
     */
    protected OrderDTOEntity(Parcel in) {
        this.cardSaleAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.dictNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discountCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.combineCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.orderAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rechargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.revenueAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pointsRightsAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.pointsRightsNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pointsCouponAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.pointsCouponNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks this field up by name to rebuild an OrderDTOEntity, for example when it is
     * nested in DataCenterSummaryEntity.
     */
    public static final Parcelable.Creator<OrderDTOEntity> CREATOR = new Parcelable.Creator<OrderDTOEntity>() {
        @Override
        public OrderDTOEntity createFromParcel(Parcel source) {
            return new OrderDTOEntity(source);
        }

        @Override
        public OrderDTOEntity[] newArray(int size) {
            return new OrderDTOEntity[size];
        }
    };
}
