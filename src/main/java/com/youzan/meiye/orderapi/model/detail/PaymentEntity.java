/*
 * Holds one payment record from an order: stage, flow numbers, source, way, amount, received
 * amount and channel or account details. Gson fills it from JSON, and it travels as a Parcelable.
 * Its helpers choose a display name, test the stage and work out the change due. The Parcel
 * constructor sits above writeToParcel in the source, but the two still use the same field order.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class PaymentEntity implements Parcelable {
    @SerializedName("stage")
    public int stage;
    @SerializedName("flowNo")
    public String flowNo;//支付订单号
    @SerializedName("fromSource")
    public String fromSource; //订单来源
    @SerializedName("payWay")
    public String payWay;//支付方式
    @SerializedName("amount")
    public long amount;//支付金额
    @SerializedName("outFlowNo")
    public String outFlowNo;//微信支付宝交易订单
    @SerializedName("receivePay")
    public long receivePay;//用户支付时的实收
    @SerializedName("channelType")
    public int channelType;//支付渠道类型
    @SerializedName("channelName")
    public String channelName;//支付渠道名称
    @SerializedName("accountId")
    public long accountId;//支付渠道id
    @SerializedName("accountName")
    public String accountName; //支付渠道名称
    @SerializedName("accountNo")
    public String accountNo; //支付渠道账号

    public PaymentEntity() {
    }

    /**
     * Uses accountName unless TextUtils.isEmpty reports it as null or "", in which case it falls
     * back to channelName, which may itself be null.
     */
    public String getPaymentName(){
        return !TextUtils.isEmpty(accountName) ? accountName : channelName;
    }

    /**
     * True only when stage is 0, which is also the default when JSON leaves stage out.
     */
    public boolean isSubscribePayment(){
        return stage == 0;
    }

    /**
     * Change is the amount received minus the amount charged. For example, receivePay 10000 and
     * amount 8500 give 1500. The result goes negative when receivePay is less than amount.
     */
    public long getChangAmount() {
        return receivePay - amount;
    }

    /**
     * Reads the twelve fields in the same order and types that writeToParcel writes, which appears
     * further down the class.
     */
    protected PaymentEntity(Parcel in) {
        this.stage = in.readInt();
        this.flowNo = in.readString();
        this.fromSource = in.readString();
        this.payWay = in.readString();
        this.amount = in.readLong();
        this.outFlowNo = in.readString();
        this.receivePay = in.readLong();
        this.channelType = in.readInt();
        this.channelName = in.readString();
        this.accountId = in.readLong();
        this.accountName = in.readString();
        this.accountNo = in.readString();
    }

    public static final Parcelable.Creator<PaymentEntity> CREATOR = new Parcelable.Creator<PaymentEntity>() {
        public PaymentEntity createFromParcel(Parcel source) {
            return new PaymentEntity(source);
        }

        public PaymentEntity[] newArray(int size) {
            return new PaymentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stage);
        dest.writeString(this.flowNo);
        dest.writeString(this.fromSource);
        dest.writeString(this.payWay);
        dest.writeLong(this.amount);
        dest.writeString(this.outFlowNo);
        dest.writeLong(this.receivePay);
        dest.writeInt(this.channelType);
        dest.writeString(this.channelName);
        dest.writeLong(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountNo);
    }
}
