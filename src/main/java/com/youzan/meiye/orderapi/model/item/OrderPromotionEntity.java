/*
 * Describes one promotion applied to an order; Gson reads it from JSON and it passes between
 * components as a Parcelable. Its type codes drive both the classification helpers and
 * setAmountForCoupon, which turns the rule value into the amount actually deducted, capped at the
 * real payment. The no-arg constructor sets stage to 1, so a promotion counts as used before
 * subscription only when stage 0 is assigned or read in.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.AmountUtil;

@Keep
public class OrderPromotionEntity implements Parcelable {

    @SerializedName("type")
    public int type; // 活动类型

    @SerializedName("value")
    public long value; // 优惠值

    @SerializedName("name")
    public String name; // 活动名称

    @SerializedName("amount")
    public long amount; // 优惠金额

    @SerializedName("id")
    public long id; // 优惠规则id

    /**
     * 0:认购之前
     * 1:支付之后
     */
    @SerializedName("stage")
    public int stage; // 活动阶段（0：认购之前；1：支付之后）

    @SerializedName("scope")
    public int scope; // 活动范围

    @SerializedName("identification")
    public String identification;

    /**
     * Returns true only for the type codes 102, 103 and 104.
     */
    public boolean isTogetherPromotion() {
        return type == 102 || type == 103 || type == 104;
    }

    /**
     * 积分优惠
     */
    public boolean isPointsPromotion() {
        return type == 60;
    }

    /**
     * 订单级别的优惠
     */
    public boolean isOrderLevelPromotion() {
        return type == 51 || type == 52;
    }

    public boolean usedOnSubscribePromotion() {
        return stage == 0;
    }

    /**
     * Stage starts at 1, so usedOnSubscribePromotion returns false until stage is set to 0.
     */
    public OrderPromotionEntity() {
        stage = 1;
    }

    /**
     * 内部实际为{@link #setAmountForCoupon(long)}
     */
    @Deprecated
    public void setAmountByRealPay(long realPay) {
        setAmountForCoupon(realPay);
    }

    /**
     * 根据实付金额计算优惠金额，优惠金额不超过实付金额
     *
     * @param realPay 实付金额
     */
    public void setAmountForCoupon(long realPay) {
        // A zero real payment forces a zero amount before the type is checked. For any type other
        // than 51 or 52 with a non-zero payment, amount keeps whatever value it already had.
        if (realPay == 0) {
            amount = 0L;
        } else if (type == 51) { // 立减
            // Fixed reduction capped at the payment: a value of 500 against a real pay of 300
            // gives 300, and against 800 gives 500.
            amount = value > realPay ? realPay : value;// 满足实付金额
        } else if (type == 52) { // 满折优惠券
            // The value is narrowed to int before AmountUtil applies it to realPay, and the result
            // is then capped at realPay, as in the fixed case.
            long usedValue = AmountUtil.applyDiscount((int) value, realPay);
            amount = usedValue > realPay ? realPay : usedValue; // 满足实付金额
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeLong(this.value);
        dest.writeString(this.name);
        dest.writeLong(this.amount);
        dest.writeInt(this.stage);
        dest.writeInt(this.scope);
        dest.writeString(this.identification);
    }

    /**
     * This constructor does not run the no-arg one, so stage takes the parceled value and not the
     * default of 1.
     */
    protected OrderPromotionEntity(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.value = in.readLong();
        this.name = in.readString();
        this.amount = in.readLong();
        this.stage = in.readInt();
        this.scope = in.readInt();
        this.identification = in.readString();
    }

    public static final Parcelable.Creator<OrderPromotionEntity> CREATOR = new Parcelable.Creator<OrderPromotionEntity>() {
        @Override
        public OrderPromotionEntity createFromParcel(Parcel source) {
            return new OrderPromotionEntity(source);
        }

        @Override
        public OrderPromotionEntity[] newArray(int size) {
            return new OrderPromotionEntity[size];
        }
    };
}
