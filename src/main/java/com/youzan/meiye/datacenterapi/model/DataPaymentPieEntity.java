/*
 * Holds one payment-channel breakdown parsed by Gson from JSON: per-channel counts and amounts for
 * cash, WeChat, Alipay and prepaid card, overall and POS-terminal totals, and a list of custom
 * channels. It is also Parcelable, so the same object can pass between Android components.
 * writeToParcel and the Parcel constructor must list the fields in exactly the same order, and
 * CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataPaymentPieEntity implements Parcelable{
    /**
     * Counts are Integer and amounts Long, boxed so that a key missing from the JSON leaves the
     * field null instead of 0.
     */
    @SerializedName("totalPayNumber")
    public Integer totalPayNum;
    @SerializedName("totalPayAmount")
    public Long totalPayMoney;
    @SerializedName("cashNumber")
    public Integer cashNum;
    @SerializedName("cashAmount")
    public Long cashMoney;
    @SerializedName("wechatNumber")
    public Integer wechartNum;
    @SerializedName("wechatAmount")
    public Long wechartMoney;
    @SerializedName("alipayNumber")
    public Integer alipayNum;
    @SerializedName("alipayAmount")
    public Long alipayMoney;
    @SerializedName("prepaidNumber")
    public Integer paidCardNum;
    @SerializedName("prepaidAmount")
    public Long paidCardMoney;
    /**
     * Parcelled with writeValue as a generic list, so on read its elements are resolved through
     * DataCustomizePaymentEntity's class loader rather than through a typed CREATOR.
     */
    @SerializedName("payChannelCustomizeDTOs")
    public List<DataCustomizePaymentEntity> payChannelCustomizeDTO;//扩展易行字
    @SerializedName("totalPosPayNumber")
    public Integer totalPosPayNumber;// 聚合支付次数（POS终端数据）  pos机总支付次数
    @SerializedName("totalPosPayAmount")
    public Long totalPosPayAmount;// 聚合支付金额（POS终端数据）  pos机总支付金额

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.totalPayMoney);
        dest.writeValue(this.paidCardMoney);
        dest.writeValue(this.cashMoney);
        dest.writeValue(this.wechartMoney);
        dest.writeValue(this.alipayMoney);
        dest.writeValue(this.totalPosPayAmount);
        dest.writeValue(this.totalPayNum);
        dest.writeValue(this.paidCardNum);
        dest.writeValue(this.cashNum);
        dest.writeValue(this.wechartNum);
        dest.writeValue(this.alipayNum);
        dest.writeValue(this.totalPosPayNumber);
        dest.writeValue(this.payChannelCustomizeDTO);
    }

    public DataPaymentPieEntity() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them: amounts first, then counts, then the custom channel list.
     * Swapping any pair would put a Long into an Integer field and throw ClassCastException.
     */
    protected DataPaymentPieEntity(Parcel in) {
        this.totalPayMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.paidCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.cashMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.wechartMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.alipayMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.totalPosPayAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.totalPayNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.paidCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cashNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wechartNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alipayNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalPosPayNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payChannelCustomizeDTO = (List<DataCustomizePaymentEntity>) in.readValue(DataCustomizePaymentEntity.class.getClassLoader());
    }

    /**
     * Android looks this field up by name to rebuild instances, including list elements that
     * DataSetPieEntity reads through it. newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<DataPaymentPieEntity> CREATOR = new Parcelable.Creator<DataPaymentPieEntity>() {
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
