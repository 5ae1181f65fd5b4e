/*
 * Models the result of a card-swipe payment and carries it between Android components as a
 * Parcelable. It holds identifiers (order, asset detail, voucher, reference, SN, bank card,
 * account numbers), a display alias, integer pay type, pay status and recharge type codes, and the
 * amount actually received as a long. writeToParcel and the protected Parcel constructor define
 * the wire format, and the two must keep an identical field order. CREATOR is the entry point
 * Android uses to rebuild instances. The no-argument constructor leaves every string null and
 * every number 0, so callers fill the fields directly.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 刷卡支付结果
 */
@Keep
public class SwipeCardResultEntity implements Parcelable {

    /**
     * 充值流水号
     */
    public String assetDetailNo;

    /**
     * 本地流水号，为线下业务流水号
     */
    public String orderNo;


    /**
     * 凭证号
     */
    public String voucherNo;


    /**
     * SN码
     */
    public String snCode;


    /**
     * 银行卡号
     */
    public String bankCardNo;


    /**
     * 账户编号
     */
    public String accountNo;

    /**
     * 卡片显示名称
     */
    public String cardAlias;

    /**
     * 支付类型
     */
    public int payType;

    /**
     * 充值参考号
     */
    public String referenceNo;

    /**
     * 支付状态
     */
    public int payStatus;

    /**
     * 实收金额
     */
    public long paidInAmount;

    /**
     * 充值类型
     */
    public int rechargeType;

    public SwipeCardResultEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order does not follow the declaration order: orderNo comes first, then
     * assetDetailNo, voucherNo and referenceNo, then payStatus and payType, then paidInAmount,
     * then the card, SN, account and alias strings, and rechargeType last. New fields must be
     * appended here and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.assetDetailNo);
        dest.writeString(this.voucherNo);
        dest.writeString(this.referenceNo);
        dest.writeInt(this.payStatus);
        dest.writeInt(this.payType);
        dest.writeLong(this.paidInAmount);
        dest.writeString(this.bankCardNo);
        dest.writeString(this.snCode);
        dest.writeString(this.accountNo);
        dest.writeString(this.cardAlias);
        dest.writeInt(this.rechargeType);
    }

    /**
     * Mirrors writeToParcel step by step. Reading an int where a string was written, for example,
     * would shift every later field.
     */
    protected SwipeCardResultEntity(Parcel in) {
        this.orderNo = in.readString();
        this.assetDetailNo = in.readString();
        this.voucherNo = in.readString();
        this.referenceNo = in.readString();
        this.payStatus = in.readInt();
        this.payType = in.readInt();
        this.paidInAmount = in.readLong();
        this.bankCardNo = in.readString();
        this.snCode = in.readString();
        this.accountNo = in.readString();
        this.cardAlias = in.readString();
        this.rechargeType = in.readInt();
    }

    /**
     * Both overrides delegate to the helpers, which wrap the Parcel constructor and plain array
     * allocation.
     */
    public static final Parcelable.Creator<SwipeCardResultEntity> CREATOR = new Parcelable.Creator<SwipeCardResultEntity>() {
        @Override
        public SwipeCardResultEntity createFromParcel(Parcel source) {
            return readEntity(source);
        }

        @Override
        public SwipeCardResultEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public SwipeCardResultEntity readEntity(Parcel source) {
            return new SwipeCardResultEntity(source);
        }

        public SwipeCardResultEntity[] newEntityArray(int size) {
            return new SwipeCardResultEntity[size];
        }
    };
}
