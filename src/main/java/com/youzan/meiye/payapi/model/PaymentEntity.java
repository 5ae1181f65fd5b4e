/*
 * Describes one pay channel with its availability, balances and trade sub-channel. It also holds
 * two client-side flags: isCustomize, which PayChannelsEntity.mapNetData sets, and isEnable. The
 * is* checks classify channelType through PayChannelTypes, and the object round-trips through a
 * Parcel field by field.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.payapi.util.PayChannelTypes;

/**
 * 支付渠道实体
 *
 */
@Keep
public class PaymentEntity implements Parcelable {

    // 支付渠道代码
    public int channelType;

    // 支付渠道名称
    public String channelName;

    // 是否可用：1 可用
    public int isAvailable;

    // 总余额
    public long totalBalance;

    // 本金余额
    public long capitalBalance;

    // 赠金余额
    public long presentBalance;

    // 交易渠道代码
    public int subChannelType;

    // 交易渠道名称
    public String subChannelName;

    // 是否是自定义渠道
    public boolean isCustomize = false;

    // 是否能选中
    public boolean isEnable = true;

    /**
     * With this no-argument constructor, Gson builds instances through it. The defaults
     * isCustomize false and isEnable true therefore survive when the JSON lacks those keys.
     */
    public PaymentEntity() {
    }

    /**
     * Needs both a value-card channelType and isAvailable exactly 1, so channelType 120 with
     * isAvailable 0 gives false.
     */
    public boolean isValueCardAvailable() {
        return isValueCard() && isAvailable == 1;
    }

    public boolean isValueCard() {
        return PayChannelTypes.isValueCardChannel(channelType);
    }

    public boolean isCash() {
        return PayChannelTypes.isCashChannel(channelType);
    }

    public boolean isWeChat() {
        return PayChannelTypes.isWeChatChannel(channelType);
    }

    public boolean isAlipay() {
        return PayChannelTypes.isAlipayChannel(channelType);
    }

    public boolean isSwipeCard() {
        return PayChannelTypes.isSwipeCardChannel(channelType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout. The constructor below reads the same ten values in the
        // same order and with the same types.
        dest.writeInt(this.channelType);
        dest.writeString(this.channelName);
        dest.writeInt(this.isAvailable);
        dest.writeLong(this.totalBalance);
        dest.writeLong(this.capitalBalance);
        dest.writeLong(this.presentBalance);
        dest.writeInt(this.subChannelType);
        dest.writeString(this.subChannelName);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.isCustomize ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEnable ? (byte) 1 : (byte) 0);
    }

    protected PaymentEntity(Parcel in) {
        this.channelType = in.readInt();
        this.channelName = in.readString();
        this.isAvailable = in.readInt();
        this.totalBalance = in.readLong();
        this.capitalBalance = in.readLong();
        this.presentBalance = in.readLong();
        this.subChannelType = in.readInt();
        this.subChannelName = in.readString();
        // Any non-zero byte reads back as true.
        this.isCustomize = in.readByte() != 0;
        this.isEnable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PaymentEntity> CREATOR = new Parcelable.Creator<PaymentEntity>() {
        public PaymentEntity createEntity(Parcel source) {
            return new PaymentEntity(source);
        }

        public PaymentEntity[] createEntityArray(int size) {
            return new PaymentEntity[size];
        }

        @Override
        public PaymentEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };
}
