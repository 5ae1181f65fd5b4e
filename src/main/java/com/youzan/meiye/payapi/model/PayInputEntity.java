/*
 * Carries the input for one online collection, from order number and channel to pay code and
 * amounts. Gson maps it by the @SerializedName keys, and two fields differ from their keys:
 * bankAccountType is read from channelType and realPayMoney from receivePay. A Parcel copy uses
 * the Java fields in write order. getAccountKey uses the same key format as CostCardAccountEntity,
 * so keys from both types can be compared directly.
 */
package com.youzan.meiye.payapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @在线收款交互对象
 *
 */
@Keep
public class PayInputEntity implements Parcelable {

    /**
     * 云收银订单号
     */
    @SerializedName("orderNo")
    public String orderNo;

    /**
     * 支付渠道类型
     */
    @SerializedName("channelType")
    public int bankAccountType;

    /**
     * 交易渠道代码
     */
    @SerializedName("subChannelType")
    public int subChannelType;

    /**
     * 储值账户类型
     */
    @SerializedName("consumeAccountType")
    public int consumeAccountType;

    /**
     * 支付码
     */
    @SerializedName("payCode")
    public String payCode;

    /**
     * 实收金额
     */
    @SerializedName("receivePay")
    public long realPayMoney;

    /**
     * 入账金额
     */
    @SerializedName("paidInAmount")
    public long paidInAmount;

    /**
     * 账户号
     */
    @SerializedName("accountNo")
    public String accountNo;

    @SerializedName("cardAlias")
    public String cardAlias;

    public PayInputEntity() {
    }

    /**
     * key由accountNo和consumeAccountType组成
     */
    public String getAccountKey() {
        // For accountNo "A1" and consumeAccountType 2 this returns "A1|2", and a null accountNo
        // gives "null|2".
        return accountNo + "|" + consumeAccountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nine fields are written in a fixed order that the Parcel constructor must repeat
        // exactly. A new field has to be added at the same position in both.
        dest.writeString(this.orderNo);
        dest.writeInt(this.bankAccountType);
        dest.writeInt(this.subChannelType);
        dest.writeInt(this.consumeAccountType);
        dest.writeString(this.payCode);
        dest.writeLong(this.realPayMoney);
        dest.writeLong(this.paidInAmount);
        dest.writeString(this.accountNo);
        dest.writeString(this.cardAlias);
    }

    protected PayInputEntity(Parcel in) {
        this.orderNo = in.readString();
        this.bankAccountType = in.readInt();
        this.subChannelType = in.readInt();
        this.consumeAccountType = in.readInt();
        this.payCode = in.readString();
        this.realPayMoney = in.readLong();
        this.paidInAmount = in.readLong();
        this.accountNo = in.readString();
        this.cardAlias = in.readString();
    }

    public static final Parcelable.Creator<PayInputEntity> CREATOR = new Parcelable.Creator<PayInputEntity>() {
        public PayInputEntity createEntity(Parcel source) {
            return new PayInputEntity(source);
        }

        public PayInputEntity[] createEntityArray(int size) {
            return new PayInputEntity[size];
        }

        @Override
        public PayInputEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public PayInputEntity[] newArray(int size) {
            return createEntityArray(size);
        }
    };
}
