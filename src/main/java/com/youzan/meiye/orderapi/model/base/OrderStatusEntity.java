/*
 * Light order-status record passed between components as a Parcelable, holding the order
 * identifiers and the order, payment and refund state codes.
 */
package com.youzan.meiye.orderapi.model.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 订单状态
 */
@Keep
public class OrderStatusEntity implements Parcelable {
    /**
     * 交易类型
     */
    public int type;
    /**
     * 订单号
     **/
    public String orderNo;
    public String reserveNo;
    public int orderState;      //订单状态
    public int payState;        //支付状态
    public int reverseState;    //退款状态

    /**
     * Treats states 40, 32 and 34 as finished, the same set OrderBaseEntity.isPaid uses. payState
     * and reverseState are not consulted, so a refunded order in one of these states still counts.
     */
    public boolean isOrderFinished() {
        return orderState == 40 || orderState == 32 || orderState == 34;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, or values land in the wrong
        // fields.
        dest.writeInt(this.type);
        dest.writeString(this.orderNo);
        dest.writeString(this.reserveNo);
        dest.writeInt(this.orderState);
        dest.writeInt(this.payState);
        dest.writeInt(this.reverseState);
    }

    public OrderStatusEntity() {
    }

    /**
     * Reads the six fields back in the same order writeToParcel writes them.
     */
    protected OrderStatusEntity(Parcel in) {
        this.type = in.readInt();
        this.orderNo = in.readString();
        this.reserveNo = in.readString();
        this.orderState = in.readInt();
        this.payState = in.readInt();
        this.reverseState = in.readInt();
    }

    public static final Creator<OrderStatusEntity> CREATOR = new Creator<OrderStatusEntity>() {
        @Override
        public OrderStatusEntity createFromParcel(Parcel source) {
            return new OrderStatusEntity(source);
        }

        @Override
        public OrderStatusEntity[] newArray(int size) {
            return new OrderStatusEntity[size];
        }
    };
}
