/*
 * Carries the payment record of an order (channel, amount and ids) and turns its channel type into
 * a display name for the pay way. Each is* check passes channelType to PayChannelTypes, except the
 * table-card pay way check, which passes payWay. The two name methods walk those checks in a fixed
 * order and fetch the label from string resources through AppHolder's context. The object also
 * round-trips through a Parcel field by field.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.payapi.R;
import com.youzan.meiye.payapi.util.PayChannelTypes;

@Keep
public class OrderPayEntity implements Parcelable {

    public long adminId;

    // 支付渠道名称
    public String channelName;

    // 支付渠道类型
    public int channelType;

    public long kdtId;

    /**
     * Only the value 1 counts as the table-card pay way. It switches the seller-facing Alipay and
     * WeChat labels to their table-card variants.
     */
    public long payWay;

    // 实收金额
    public long receivePay;

    public String yzUid;

    // 支付方式
    public String payWayNameForSeller() {
        // Checks run in this order: cash, value card, table card, Alipay, WeChat, swipe card, and
        // then the "other" fallback. For Alipay and WeChat the payWay also counts: channelType 3
        // with payWay 1 yields pay_way_name_table_card_with_alipay, while payWay 0 yields
        // pay_way_name_alipay. The channel sets in PayChannelTypes do not overlap, so the order
        // decides nothing unless they come to overlap.
        return isCash() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_cash) :
                isValueCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_value_card) :

                        isTableCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_table_card) :
                                isAlipay() ? (isTableCardPayWay() ? AppHolder.getInstance()
                                        .getContext().getString(R.string.pay_way_name_table_card_with_alipay): AppHolder.getInstance()
                                        .getContext().getString(R.string.pay_way_name_alipay)) :
                                        isWeChat() ? (isTableCardPayWay() ? AppHolder.getInstance()
                                                .getContext().getString(R.string.pay_way_name_table_card_with_wechat) :AppHolder.getInstance()
                                                .getContext().getString(R.string.pay_way_name_wechat)) :
                                                isSwipeCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_card_pay) :
                                                        AppHolder.getInstance().getContext().getString(R.string.pay_way_name_other);
    }

    /**
     * Uses the same order as payWayNameForSeller but ignores payWay, so a table-card Alipay or
     * WeChat payment shows only the plain Alipay or WeChat label. An unmatched channelType such as
     * 0 gives pay_way_name_other.
     */
    public String payWayNameForBuyer() {
        return isCash() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_cash) :
                isValueCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_value_card) :

                        isTableCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_table_card) :
                                isAlipay() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_alipay) :
                                        isWeChat() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_wechat) :
                                                isSwipeCard() ? AppHolder.getInstance().getContext().getString(R.string.pay_way_name_card_pay) :
                                                        AppHolder.getInstance().getContext().getString(R.string.pay_way_name_other);
    }


    public boolean isCash() {
        return PayChannelTypes.isCashChannel(channelType);
    }

    public boolean isTableCard() {
        return PayChannelTypes.isTableCardChannel(channelType);
    }

    public boolean isWeChat() {
        return PayChannelTypes.isWeChatChannel(channelType);
    }

    public boolean isAlipay() {
        return PayChannelTypes.isAlipayChannel(channelType);
    }

    public boolean isValueCard() {
        return PayChannelTypes.isValueCardChannel(channelType);
    }

    public boolean isSwipeCard() {
        return PayChannelTypes.isSwipeCardChannel(channelType);
    }

    /**
     * Looks at payWay rather than channelType, unlike the other checks here.
     */
    public boolean isTableCardPayWay(){
        return PayChannelTypes.isTableCardPayWay(payWay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout. The Parcel constructor below must read the same
        // seven fields, in the same order and with the same types, or every later value shifts.
        dest.writeLong(this.adminId);
        dest.writeString(this.channelName);
        dest.writeInt(this.channelType);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.payWay);
        dest.writeLong(this.receivePay);
        dest.writeString(this.yzUid);
    }

    public OrderPayEntity() {
    }

    protected OrderPayEntity(Parcel in) {
        this.adminId = in.readLong();
        this.channelName = in.readString();
        this.channelType = in.readInt();
        this.kdtId = in.readLong();
        this.payWay = in.readLong();
        this.receivePay = in.readLong();
        this.yzUid = in.readString();
    }

    public static final Parcelable.Creator<OrderPayEntity> CREATOR = new Parcelable.Creator<OrderPayEntity>() {
        public OrderPayEntity createEntity(Parcel source) {
            return new OrderPayEntity(source);
        }

        public OrderPayEntity[] createEntityArray(int size) {
            return new OrderPayEntity[size];
        }

        @Override
        public OrderPayEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public OrderPayEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };
}
