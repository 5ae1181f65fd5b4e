/*
 * Payment statistics per channel, holding money and counts for prepaid card, cash, WeChat, Alipay
 * and POS plus overall totals. Gson decodes them, and the class is passed as a Parcelable. The
 * twelve boxed fields keep absent JSON keys as null. writeToParcel and the Parcel constructor
 * share one order: six Long amounts, then six Integer counts.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Several field names differ from their keys (wechartMoney comes from "wechatAmount" and cashNum
 * from "cashNumber"), so the SerializedName values, not the field names, tie the fields to the
 * JSON.
 */
@Keep
public class DataPaymentPieEntity implements Parcelable {


    //    ///////////////////////////////////////////////付款统计///////////////////////////////////////////
    //    总收入
    @SerializedName("totalPayAmount")
    public Long totalPayMoney;
    //    储值卡
    @SerializedName("prepaidAmount")
    public Long paidCardMoney;
    //    现金
    @SerializedName("cashAmount")
    public Long cashMoney;
    //    微信
    @SerializedName("wechatAmount")
    public Long wechartMoney;
    //    支付宝
    @SerializedName("alipayAmount")
    public Long alipayMoney;

    //    POS付款总和
    @SerializedName("totalPosPayAmount")
    public Long totalPosPayAmount;

    //    总付款单量
    @SerializedName("totalPayNumber")
    public Integer totalPayNum;
    //    储值卡
    @SerializedName("prepaidNumber")
    public Integer paidCardNum;
    //    现金
    @SerializedName("cashNumber")
    public Integer cashNum;
    //    微信
    @SerializedName("wechatNumber")
    public Integer wechartNum;
    //    支付宝
    @SerializedName("alipayNumber")
    public Integer alipayNum;
    //    POS收款
    @SerializedName("totalPosPayNumber")
    public Integer totalPosPayNumber;


    public DataPaymentPieEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // totalPayMoney is written first and the POS total sixth, which closes the amount block;
        // the constructor mirrors this order.
        dest.writeValue(this.totalPayMoney);
        dest.writeValue(this.paidCardMoney);
        dest.writeValue(this.cashMoney);
        dest.writeValue(this.wechartMoney);
        dest.writeValue(this.alipayMoney);
        dest.writeValue(this.totalPosPayAmount);
        // The counts follow in the same channel order as the amounts, with the total count first
        // and the POS count last.
        dest.writeValue(this.totalPayNum);
        dest.writeValue(this.paidCardNum);
        dest.writeValue(this.cashNum);
        dest.writeValue(this.wechartNum);
        dest.writeValue(this.alipayNum);
        dest.writeValue(this.totalPosPayNumber);
    }

    /**
     * Each cast must match the type written at the same position. Moving a count into the amount
     * block would throw ClassCastException on read, while swapping two amounts would go unnoticed.
     */
    protected DataPaymentPieEntity(Parcel in) {
        this.totalPayMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.paidCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.cashMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.wechartMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.alipayMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.totalPosPayAmount = (Long) in.readValue(Long.class.getClassLoader());
        // This is the first Integer read, matching totalPayNum, which is written right after the
        // six amounts.
        this.totalPayNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paidCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cashNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wechartNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alipayNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalPosPayNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances and arrays from a Parcel through the protected constructor.
     */
    public static final Creator<DataPaymentPieEntity> CREATOR = new Creator<DataPaymentPieEntity>() {
        @Override
        public DataPaymentPieEntity createFromParcel(Parcel source) {
            return new DataPaymentPieEntity(source);
        }

        @Override
        public DataPaymentPieEntity[] newArray(int size) {
            return new DataPaymentPieEntity[size];
        }
    };
}
