/*
 * Holds one payment record of an order and turns its channel codes into display names. The is*
 * predicates pass channelType, or payWay for isTableCardPayWay, to PayWayUtils.
 * payWayNameForSeller and payWayNameForBuyer chain those predicates into localized labels fetched
 * through the Context of the AppResources singleton, and convertPayment uses the seller label to
 * build a PaymentEntity. The object moves between components through Parcel, with the constructor
 * reading fields in the order writeToParcel writes them.
 */
package com.youzan.meiye.core.model.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.base.AppResources;
import com.youzan.meiye.core.ResourceIds;
import com.youzan.meiye.orderapi.model.detail.PaymentEntity;
import com.youzan.meiye.payapi.utils.PayWayUtils;

@Keep
public class OrderPayEntity implements Parcelable {
    public long adminId;
    public String channelName;
    public int channelType;
    public long kdtId;
    public long payWay;
    public long receivePay;
    public String yzUid;

    public OrderPayEntity() {
    }

    /**
     * Copies receivePay and channelType and fills both channelName and accountName with the
     * seller-facing label. The stored channelName is not copied, and neither are adminId, kdtId,
     * payWay or yzUid.
     */
    public PaymentEntity convertPayment() {
        PaymentEntity paymentEntity = new PaymentEntity();
        paymentEntity.receivePay = this.receivePay;
        paymentEntity.channelType = this.channelType;
        paymentEntity.channelName = payWayNameForSeller();
        paymentEntity.accountName = payWayNameForSeller();
        return paymentEntity;
    }

    /**
     * channelType is read as an int while the other numeric fields are longs, matching
     * writeToParcel; the two sides must change together.
     */
    protected OrderPayEntity(Parcel in) {
        adminId = in.readLong();
        channelName = in.readString();
        channelType = in.readInt();
        kdtId = in.readLong();
        payWay = in.readLong();
        receivePay = in.readLong();
        yzUid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(adminId);
        dest.writeString(channelName);
        dest.writeInt(channelType);
        dest.writeLong(kdtId);
        dest.writeLong(payWay);
        dest.writeLong(receivePay);
        dest.writeString(yzUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderPayEntity> CREATOR = new Creator<OrderPayEntity>() {
        @Override
        public OrderPayEntity createFromParcel(Parcel source) {
            return new OrderPayEntity(source);
        }
        @Override
        public OrderPayEntity[] newArray(int size) {
            return new OrderPayEntity[size];
        }
    };

    /**
     * Tests predicates in a fixed order and returns the label of the first match: cash, value
     * card, table card, Alipay, WeChat, swipe card, otherwise other. payWay matters only for
     * Alipay and WeChat. When isTableCardPayWay is true, the combined table-card label is chosen,
     * so an Alipay channel with a table-card payWay reads as the table card with Alipay label.
     * Because of the order, a channelType matching more than one predicate gets the earliest
     * label.
     */
    public String payWayNameForSeller() {
        return isCash() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_cash) :
                isValueCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_value_card) :
                        isTableCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_table_card) :
                                isAlipay() ? isTableCardPayWay() ?
                                        AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_table_card_with_alipay) :

                                            AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_alipay)
                                    : isWeChat() ? isTableCardPayWay() ?
                                    AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_table_card_with_wechat) :
                                        AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_wechat) :
                                    isSwipeCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_card_pay) :  AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_other);
    }

    /**
     * Uses the same order of checks as payWayNameForSeller but ignores payWay, so Alipay and
     * WeChat always show their plain labels to the buyer.
     */
    public String payWayNameForBuyer() {
        return isCash() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_cash) :
                isValueCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_value_card):
                        isTableCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_table_card):
                                isAlipay() ?   AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_alipay):
                                        isWeChat() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_wechat):
                                                isSwipeCard() ? AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_card_pay) : AppResources.getInstance().getContext().getString(ResourceIds.string.pay_way_name_other);
    }

    public boolean isCash() { return PayWayUtils.isCash(channelType); }
    public boolean isTableCard() { return PayWayUtils.isTableCard(channelType); }
    public boolean isSwipeCard() { return PayWayUtils.isSwipeCard(channelType); }
    public boolean isValueCard() { return PayWayUtils.isValueCard(channelType); }
    public boolean isAlipay() { return PayWayUtils.isAlipay(channelType); }
    public boolean isWeChat() { return PayWayUtils.isWeChat(channelType); }
    /**
     * The only predicate keyed on payWay rather than channelType.
     */
    public boolean isTableCardPayWay() { return PayWayUtils.isTableCardPayWay(payWay); }
}
