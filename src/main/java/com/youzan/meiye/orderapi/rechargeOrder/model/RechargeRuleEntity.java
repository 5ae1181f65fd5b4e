/*
 * Carries one recharge rule (id, name, recharge and bonus amounts, online-payment flag, fixed
 * flag) and passes it between Android components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, so adding a field means changing both
 * together, with CREATOR calling the constructor.
 */
package com.youzan.meiye.orderapi.rechargeOrder.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 充值规则
 */
@Keep
public class RechargeRuleEntity implements Parcelable {
    /**
     * 充值规则id
     */
    public String ruleId;
    /**
     * （String）规则名称
     */
    public String ruleName;
    /**
     * （Long）充值金额
     */
    public long rechargeAmount;
    /**
     * （Long）充送金额
     */
    public long presentAmount;
    /**
     * （Int）是否支持线上支付
     */
    public int isSupportOnline;
    //是否是固定规则
    public boolean isFixed = false;

    public RechargeRuleEntity() {
    }

    protected RechargeRuleEntity(Parcel in) {
        this.ruleId = in.readString();
        this.ruleName = in.readString();
        this.rechargeAmount = in.readLong();
        this.presentAmount = in.readLong();
        this.isSupportOnline = in.readInt();
        // The boolean travels as an int: 1 reads back as true, and any other value reads as false.
        // This matches the 1 or 0 that writeToParcel writes.
        this.isFixed = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ruleId);
        dest.writeString(this.ruleName);
        dest.writeLong(this.rechargeAmount);
        dest.writeLong(this.presentAmount);
        dest.writeInt(this.isSupportOnline);
        dest.writeInt(this.isFixed ? 1 : 0);
    }

    public static final Creator<RechargeRuleEntity> CREATOR = new Creator<RechargeRuleEntity>() {
        @Override
        public RechargeRuleEntity createFromParcel(Parcel source) {
            return new RechargeRuleEntity(source);
        }

        @Override
        public RechargeRuleEntity[] newArray(int size) {
            return new RechargeRuleEntity[size];
        }
    };
}
