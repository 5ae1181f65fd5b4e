/*
 * Holds one income summary parsed by Gson: service, card-sale, prepaid, recharge, spending, refund
 * and commission amounts, counts of gift-card spending, card sales, new members and active
 * customers, and an average service price. Instances are parcelled field by field with writeValue.
 * The Parcel constructor reads them in the identical sequence, which mixes Long and Integer values
 * rather than following declaration order.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DataSumEntity implements Parcelable {
    @SerializedName("serviceItemAmount")
    public Long serviceMoney;//服务收入
    @SerializedName("giftCostNumber")
    public Integer giftCostNumber;// 赠送卡支出次数
    @SerializedName("cardAmount")
    public Long saleCardMoney;//实收售卡
    @SerializedName("cardNumber")
    public Integer saleCardNum;// 实收售卡次数
    @SerializedName("prepaidCardAmount")
    public Long paidCardMoney;// 赠送售卡
    @SerializedName("chargeAmount")
    public Long rechargeMoney;// 充值收入
    public Long costAmount;// 消费支出
    @SerializedName("newMemberNumber")
    public Integer newVip;// 新增会员数量
    @SerializedName("activeUserNumber")
    public Integer activeUser;// 活跃客户
    public Long grantAmount;// 储值支出
    public Long refundAmount;// 退款支出
    /**
     * Delivered ready-made under the averageAmount key; nothing in this class computes it from the
     * other fields.
     */
    @SerializedName("averageAmount")
    public Long serviceUnitPrice;//服务客单价
    @SerializedName("toRepayAmount")
    public Long toRepayAmount;// 应返佣金
    @SerializedName("repaidAmount")
    public Long repaidAmount;// 已返佣金

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence written is four amounts, four counts, then six amounts. readValue restores
        // each value as the boxed type it was written with, so a null field reads back as null.
        dest.writeValue(this.serviceMoney);
        dest.writeValue(this.saleCardMoney);
        dest.writeValue(this.paidCardMoney);
        dest.writeValue(this.rechargeMoney);
        dest.writeValue(this.giftCostNumber);
        dest.writeValue(this.newVip);
        dest.writeValue(this.saleCardNum);
        dest.writeValue(this.activeUser);
        dest.writeValue(this.serviceUnitPrice);
        dest.writeValue(this.toRepayAmount);
        dest.writeValue(this.repaidAmount);
        dest.writeValue(this.grantAmount);
        dest.writeValue(this.costAmount);
        dest.writeValue(this.refundAmount);
    }

    public DataSumEntity() {
    }

    protected DataSumEntity(Parcel in) {
        this.serviceMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.saleCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.paidCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.rechargeMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.giftCostNumber = (Integer) in.readValue(Long.class.getClassLoader());
        this.newVip = (Integer) in.readValue(Integer.class.getClassLoader());
        this.saleCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.activeUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceUnitPrice = (Long) in.readValue(Long.class.getClassLoader());
        this.toRepayAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.repaidAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.grantAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.costAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.refundAmount = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DataSumEntity> CREATOR = new Parcelable.Creator<DataSumEntity>() {
        @Override
        public DataSumEntity createFromParcel(Parcel source) {
            return new DataSumEntity(source);
        }

        @Override
        public DataSumEntity[] newArray(int size) {
            return new DataSumEntity[size];
        }
    };
}
