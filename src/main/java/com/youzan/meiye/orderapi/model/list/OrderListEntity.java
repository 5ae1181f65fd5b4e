/*
 * Adds a promotion price and two text fields to the base order model. Parcel data is layered: the
 * base class writes and reads its own fields first, then this class appends its three fields.
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.youzan.meiye.orderapi.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.orderapi.model.base.OrderBaseEntity;

@Keep
public class OrderListEntity extends OrderBaseEntity {

    @SerializedName("promotionPrice")
    public long promotionPrice;// 优惠价格
    @SerializedName("typeDesc")
    public String typeDesc;  //类型描述
    @SerializedName("marketChannelText")
    public String marketChannelText;//营销渠道文案

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part must be written first, because the Parcel constructor calls
        // super(in) before it reads these fields.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.promotionPrice);
        dest.writeString(this.typeDesc);
        dest.writeString(this.marketChannelText);
    }

    public OrderListEntity() {
    }

    protected OrderListEntity(Parcel in) {
        // super(in) consumes the base fields, leaving the parcel position at promotionPrice when
        // the reads below begin.
        super(in);
        this.promotionPrice = in.readLong();
        this.typeDesc=in.readString();
        this.marketChannelText = in.readString();
    }

    public static final Parcelable.Creator<OrderListEntity> CREATOR = new Parcelable.Creator<OrderListEntity>() {
        @Override
        public OrderListEntity createFromParcel(Parcel source) {
            return new OrderListEntity(source);
        }

        @Override
        public OrderListEntity[] newArray(int size) {
            return new OrderListEntity[size];
        }
    };
}
