/*
 * Holds the extra business data of an order, mostly price amounts plus a group number, a people
 * count and a user role, and Gson fills it from JSON through the serialized names. It also travels
 * between Android components as a Parcelable. writeToParcel writes the eight fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderOutBizExtInfoEntity implements Parcelable {

    @SerializedName("leaderPaymentPrice")
    public long leaderPaymentPrice;
    @SerializedName("togetherPeople")
    public int togetherPeople;
    @SerializedName("promotionPrice")
    public long promotionPrice;
    @SerializedName("togetherPrice")
    public long togetherPrice;
    @SerializedName("togetherNo")
    public String togetherNo;
    @SerializedName("followerPaidPrice")
    public long followerPaidPrice;
    @SerializedName("originPrice")
    public long originPrice;
    @SerializedName("userRole")
    public int userRole;

    /**
     * The int people count is widened to long before the multiply, so 3 people at a price of 1500
     * give 4500, and large totals cannot overflow int.
     */
    public long getTogetherTotalPrice() {
        return togetherPeople * togetherPrice;
    }

    public OrderOutBizExtInfoEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.leaderPaymentPrice);
        dest.writeInt(this.togetherPeople);
        dest.writeLong(this.promotionPrice);
        dest.writeLong(this.togetherPrice);
        dest.writeString(this.togetherNo);
        dest.writeLong(this.followerPaidPrice);
        dest.writeLong(this.originPrice);
        dest.writeInt(this.userRole);
    }

    /**
     * Each read must mirror the write order exactly; swapping a long and an int here would shift
     * every field read after it.
     */
    protected OrderOutBizExtInfoEntity(Parcel in) {
        this.leaderPaymentPrice = in.readLong();
        this.togetherPeople = in.readInt();
        this.promotionPrice = in.readLong();
        this.togetherPrice = in.readLong();
        this.togetherNo = in.readString();
        this.followerPaidPrice = in.readLong();
        this.originPrice = in.readLong();
        this.userRole = in.readInt();
    }

    public static final Parcelable.Creator<OrderOutBizExtInfoEntity> CREATOR = new Parcelable.Creator<OrderOutBizExtInfoEntity>() {
        @Override
        public OrderOutBizExtInfoEntity createFromParcel(Parcel source) {
            return new OrderOutBizExtInfoEntity(source);
        }

        @Override
        public OrderOutBizExtInfoEntity[] newArray(int size) {
            return new OrderOutBizExtInfoEntity[size];
        }
    };
}
