/*
 * Extends the base order model with detail data: pay state, shipping, group, payment records,
 * reservation, gifts, paid and to-pay totals and extra info. It also adds display helpers that
 * turn cent amounts into strings and build a refund text from the item list. Parceling runs the
 * base class first and then this class's fields, and the Parcel constructor reads them in that
 * same order.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.orderapi.R;
import com.youzan.meiye.orderapi.model.base.OrderBaseEntity;
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;

import java.util.List;

@Keep
public class OrderDetailEntity extends OrderBaseEntity {

    @SerializedName("payState")
    public int payState; //支付状态
    @SerializedName("autoConfirmTime")
    public long autoConfirmTime; //自动确认时间
    @SerializedName("closeStateDesc")
    public String closeStateDesc;
    @SerializedName("shipDeptName")
    public String shipDeptName; //发货门店
    @SerializedName("shipInfo")
    public ShipInfoEntity shipInfo; //配送信息
    @SerializedName("groupInfo")
    public GroupInfoEntity groupInfo; //拼团信息
    @SerializedName("payments")
    public List<PaymentEntity> payments; //支付记录
    @SerializedName("reserveInfo")
    public OrderReserveInfoEntity reserveInfo; //预约信息
    @SerializedName("orderGiftList")
    public List<OrderGiftItemEntity> orderGiftList; //赠品列表
    @SerializedName("staffEditable")
    public int staffEditable; //员工是否可以修改用卡员工
    @SerializedName("paidAmount")
    public long paidAmount;//已支付总金额
    @SerializedName("toPayAmount")
    public long toPayAmount;//待支付总金额
    @SerializedName("extInfo")
    public ExtInfo extInfo;


    /**
     * Passes reservePay, a field from the base class, through AmountUtil.centsToYuanLong to get a
     * display string.
     */
    public String getReservePriceStr(){
        return AmountUtil.centsToYuanLong(this.reservePay);
    }

    /**
     * Returns true only when staffEditable is exactly 1.
     */
    public boolean canModifyAchievement(){
        return this.staffEditable == 1;
    }

    /**
     * Fills the order_return_format string with a "+"-joined list of item names (name with sku
     * name) for items whose reservePrice is not zero. For example, items A (reservePrice 0), B
     * (500) and C (300) give "B+C". If no item qualifies, or orderItems is null, an empty string
     * is put into the format. The Android context comes from AppHolder, so this needs the app to
     * be set up.
     */
    public String getReturnText() {
        String returnText = AppHolder.getInstance().getContext().getString(R.string.order_return_format);
        StringBuilder itemText = new StringBuilder();
        if (orderItems != null) {
            boolean isFirst = true;
            for (int i = 0; i < orderItems.size(); i++) {
                OrderItemEntity itemEntity = orderItems.get(i);
                if (itemEntity.reservePrice != 0) {
                    if (isFirst) {
                        isFirst = false;
                        itemText.append(itemEntity.getNameWithSkuName());
                    } else {
                        itemText.append("+").append(itemEntity.getNameWithSkuName());
                    }
                }
            }
        }
        return String.format(returnText,itemText.toString());
    }

    /**
     * Overrides the base check: success here means reverseState equals exactly 20.
     */
    @Override
    public boolean isReverseSuccess() {
        return reverseState == 20;
    }

    /**
     * Formats toPayAmount through getRemainPayPrice, so changing that method also changes this
     * string.
     */
    public String getRepayPrice() {
        return AmountUtil.centsToYuanLong(getRemainPayPrice());
    }

    public long getRemainPayPrice() {
        return toPayAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * super.writeToParcel must come first, because the Parcel constructor calls super(in) before
     * reading this class's fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.payState);
        dest.writeLong(this.autoConfirmTime);
        dest.writeString(this.closeStateDesc);
        dest.writeString(this.shipDeptName);
        dest.writeParcelable(this.shipInfo, flags);
        dest.writeParcelable(this.groupInfo, flags);
        dest.writeTypedList(this.payments);
        dest.writeParcelable(this.reserveInfo, flags);
        dest.writeTypedList(this.orderGiftList);
        dest.writeInt(this.staffEditable);
        dest.writeLong(this.paidAmount);
        dest.writeLong(this.toPayAmount);
        dest.writeParcelable(this.extInfo, flags);
        dest.writeLong(this.toPayAmount);
    }

    public OrderDetailEntity() {
    }

    /**
     * Reads this class's fields after the base ones, in exactly the order writeToParcel writes
     * them, including the last long read.
     */
    protected OrderDetailEntity(Parcel in) {
        super(in);
        this.payState = in.readInt();
        this.autoConfirmTime = in.readLong();
        this.closeStateDesc = in.readString();
        this.shipDeptName = in.readString();
        this.shipInfo = in.readParcelable(ShipInfoEntity.class.getClassLoader());
        this.groupInfo = in.readParcelable(GroupInfoEntity.class.getClassLoader());
        this.payments = in.createTypedArrayList(PaymentEntity.CREATOR);
        this.reserveInfo = in.readParcelable(OrderReserveInfoEntity.class.getClassLoader());
        this.orderGiftList = in.createTypedArrayList(OrderGiftItemEntity.CREATOR);
        this.staffEditable = in.readInt();
        this.paidAmount = in.readLong();
        this.toPayAmount = in.readLong();
        this.extInfo = in.readParcelable(ExtInfo.class.getClassLoader());
        this.toPayAmount = in.readLong();
    }

    public static final Parcelable.Creator<OrderDetailEntity> CREATOR = new Parcelable.Creator<OrderDetailEntity>() {
        public OrderDetailEntity createFromParcel(Parcel source) {
            return new OrderDetailEntity(source);
        }

        public OrderDetailEntity[] newArray(int size) {
            return new OrderDetailEntity[size];
        }
    };
}
