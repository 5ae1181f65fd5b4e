/*
 * Holds one payment request so it can pass between Android components as a Parcelable. Lombok's
 * @Data generates the accessors. The Parcel constructor and writeToParcel must handle the fields
 * in the same order, because a parcel stores values without their names.
 */
package com.youzan.pay.channel_sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class PayRequest implements Parcelable {

    private Long amount; //	long	支付总金额
    private String orderNum;//string	交易流水号
    private String voucher;//string	凭证号
    private String amountYuan; //string	支付的总金额
    private String number;//string	数量
    private String totalMoney;//string	交易的总金额 原价
    private String discountStyle;// string	优惠类型
    private String discountMoney; //	string	优惠的金额
    private String tellerNum; //	string	操作员号
    private String termId;//终端号
    private String mchId;//商户号

    public PayRequest() {

    }

    /**
     * Reads amount first as a long, then the ten strings starting with tellerNum, matching
     * writeToParcel exactly. Moving one read would shift every later value into the wrong field.
     */
    public PayRequest(Parcel source) {
        amount = source.readLong();
        tellerNum = source.readString();
        orderNum = source.readString();
        voucher = source.readString();
        amountYuan = source.readString();
        number = source.readString();
        totalMoney = source.readString();
        discountStyle = source.readString();
        discountMoney = source.readString();
        termId = source.readString();
        mchId = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so the boxed amount is unboxed here. A null amount throws
        // NullPointerException before anything is written.
        dest.writeLong(amount);
        dest.writeString(tellerNum);
        dest.writeString(orderNum);
        dest.writeString(voucher);
        dest.writeString(amountYuan);
        dest.writeString(number);
        dest.writeString(totalMoney);
        dest.writeString(discountStyle);
        dest.writeString(discountMoney);
        dest.writeString(termId);
        dest.writeString(mchId);
    }

    /**
     * Android finds this static CREATOR field by its name to rebuild instances on the receiving
     * side. newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<PayRequest> CREATOR = new Parcelable.Creator<PayRequest>() {
        @Override
        public PayRequest createFromParcel(Parcel source) {
            return new PayRequest(source);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };
}
