/*
 * Card statistics for two pie-chart panels, holding money amounts and card counts. Gson decodes
 * them from keys that differ from the field names, and the class is passed as a Parcelable. Most
 * fields are boxed, so absent keys stay null, but the two recharge amounts are primitive longs
 * that default to 0. getTotalRechargeMoney adds those two, and writeToParcel and the Parcel
 * constructor move all sixteen values in one fixed order.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Field names and JSON keys differ (for example, saleTimeCardMoney comes from "timeCardAmount"),
 * so a field can be renamed safely only while its SerializedName is kept.
 */
@Keep
public class DataCardPieEntity implements Parcelable {

//    ///////////////////////////////////卡饼图 面板一/////////////////////////////////////////////

    //        总售卡金额
    @SerializedName("totalSaleCardAmount")
    public Long totalSaleCardMoney;
    //        售卡-次卡
    @SerializedName("timeCardAmount")
    public Long saleTimeCardMoney;
    //        售卡 -折扣卡
    @SerializedName("discountCardAmount")
    public Long saleDiscountCardMoney;
    //    消耗-次卡
    @SerializedName("timeRealCostAmount")
    public Long timeRealCostAmount;
    //    消耗-折扣卡
    @SerializedName("totalCardCostAmount")
    public Long totalCardCostAmount;
    //        资金充值
    @SerializedName("capitalChargeAmount")
    public long capitalChargeAmount;
    //        赠送充值
    @SerializedName("giftChargeAmount")
    public long giftChargeAmount;


    //////////////////////////////////////卡饼图 面板二//////////////////////////////////////

    //        总售卡
    @SerializedName("totalSaleCardNumber")
    public Integer totalSaleCardNum;
    //        次卡售卡
    @SerializedName("timeCardNumber")
    public Integer saleTimeCardNum;
    //        折扣卡售卡
    @SerializedName("discountCardNumber")
    public Integer saleDiscountNum;
    //        储值卡售卡
    @SerializedName("prepaidCardNumber")
    public Integer salePaidCardNum;
    //          次卡总次数
    @SerializedName("timeCardTotalNumber")
    public Integer timeCardTotalNumber;
    //    消耗次数
    @SerializedName("timeCardUseNumber")
    public Integer timeCardUseNumber;
    //    过期次卡数
    @SerializedName("timeoutCardNumber")
    public Integer timeoutCardNumber;
    //          充值卡
    @SerializedName("chargeNumber")
    public Integer rechargeNumber;
    //    消耗金额 - 储值卡
    @SerializedName("prepaidCostAmount")
    public Long totalCardCostMoney;


    public DataCardPieEntity() {
    }

    /**
     * Adds the capital and gift recharge amounts. Both are primitive, so the result is never null
     * even when neither key was in the JSON: 1500 + 500 gives 2000, and two missing keys give 0.
     * The long sum is boxed into the Long return value and wraps around past Long.MAX_VALUE.
     */
    public Long getTotalRechargeMoney() {
        return capitalChargeAmount + giftChargeAmount;
    }


    /**
     * Writes sixteen values: seven amounts, then eight counts, then the prepaid cost amount last.
     * The constructor must read them in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.totalSaleCardMoney);
        dest.writeValue(this.saleTimeCardMoney);
        dest.writeValue(this.saleDiscountCardMoney);
        dest.writeValue(this.timeRealCostAmount);
        dest.writeValue(this.totalCardCostAmount);
        // The two primitive longs are boxed to Long here, so they are written with the Long tag
        // and read back as Long below.
        dest.writeValue(this.capitalChargeAmount);
        dest.writeValue(this.giftChargeAmount);
        dest.writeValue(this.totalSaleCardNum);
        dest.writeValue(this.saleTimeCardNum);
        dest.writeValue(this.saleDiscountNum);
        dest.writeValue(this.salePaidCardNum);
        dest.writeValue(this.timeCardTotalNumber);
        dest.writeValue(this.timeCardUseNumber);
        dest.writeValue(this.timeoutCardNumber);
        dest.writeValue(this.rechargeNumber);
        dest.writeValue(this.totalCardCostMoney);
    }

    /**
     * Each readValue result is cast to the type written at the same position. A shift in order
     * throws ClassCastException wherever a Long lands in an Integer slot, and silently swaps
     * figures where the types agree.
     */
    protected DataCardPieEntity(Parcel in) {
        this.totalSaleCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.saleTimeCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.saleDiscountCardMoney = (Long) in.readValue(Long.class.getClassLoader());
        this.timeRealCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.totalCardCostAmount = (Long) in.readValue(Long.class.getClassLoader());
        // Unboxes the Long into the primitive field, which depends on writeToParcel having written
        // a boxed primitive, never null, at this position.
        this.capitalChargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.giftChargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        // Integer reads begin here and cover the eight counts written after the seven amounts.
        this.totalSaleCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.saleTimeCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.saleDiscountNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.salePaidCardNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeCardTotalNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeCardUseNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.timeoutCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rechargeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read last because totalCardCostMoney is written last, after the counts, even though it
        // is a Long.
        this.totalCardCostMoney = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<DataCardPieEntity> CREATOR = new Creator<DataCardPieEntity>() {
        @Override
        public DataCardPieEntity createFromParcel(Parcel source) {
            return new DataCardPieEntity(source);
        }

        @Override
        public DataCardPieEntity[] newArray(int size) {
            return new DataCardPieEntity[size];
        }
    };
}
