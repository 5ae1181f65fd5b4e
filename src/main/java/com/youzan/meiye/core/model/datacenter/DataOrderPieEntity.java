/*
 * Checkout statistics for an order pie chart: seven money amounts and four order counts, decoded
 * by Gson and passed as a Parcelable. Every field is boxed, so absent JSON keys stay null.
 * writeToParcel and the Parcel constructor move the eleven values in one shared order, with the
 * amounts first.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The SerializedName values match the field names here, but they still fix the JSON keys, so
 * renaming a field requires keeping its annotation.
 */
@Keep
public class DataOrderPieEntity implements Parcelable {

    //////////////////////////收银统计////////////////////////////
    //    订单总额
    @SerializedName("orderAmount")
    public Long orderAmount;
    //    充值金额
    @SerializedName("chargeAmount")
    public Long chargeAmount;
    //    服务销售  - 直接加钟
    @SerializedName("serviceItemAmount")
    public Long serviceItemAmount;
    //    售卡 总数
    @SerializedName("cardAmount")
    public Long cardAmount;
    //    服务销售
    @SerializedName("serviceAmount")
    public Long serviceAmount;
    //    商品销售
    @SerializedName("productAmount")
    public Long productAmount;
    //          服务销售  - 直接加钟
    @SerializedName("directAmount")
    public Long directAmount;

    //    订单量
    @SerializedName("orderNumber")
    public Integer orderNumber;
    //    充值单量
    @SerializedName("chargeNumber")
    public Integer chargeNumber;
    //    非预约单量
    @SerializedName("serviceItemNumber")
    public Integer serviceItemNumber;
    //    售卡 总数
    @SerializedName("cardNumber")
    public Integer cardNumber;


    public DataOrderPieEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each entry with its class, which lets null pass through; the amounts go
        // as Long and the counts as Integer.
        dest.writeValue(this.orderAmount);
        dest.writeValue(this.chargeAmount);
        dest.writeValue(this.serviceItemAmount);
        dest.writeValue(this.cardAmount);
        dest.writeValue(this.serviceAmount);
        dest.writeValue(this.productAmount);
        dest.writeValue(this.directAmount);
        // The counts start at this position, so inserting a field anywhere above it shifts every
        // later read.
        dest.writeValue(this.orderNumber);
        dest.writeValue(this.chargeNumber);
        dest.writeValue(this.serviceItemNumber);
        dest.writeValue(this.cardNumber);
    }

    /**
     * Reads in write order. A value read into the wrong slot fails the cast where Long and Integer
     * positions meet, or silently swaps figures where the types agree.
     */
    protected DataOrderPieEntity(Parcel in) {
        this.orderAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.chargeAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceItemAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.cardAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.productAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.directAmount = (Long) in.readValue(Long.class.getClassLoader());
        // Switches to Integer casts here to match the four counts written after the seven amounts.
        this.orderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chargeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceItemNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DataOrderPieEntity> CREATOR = new Creator<DataOrderPieEntity>() {
        @Override
        public DataOrderPieEntity createFromParcel(Parcel source) {
            return new DataOrderPieEntity(source);
        }

        @Override
        public DataOrderPieEntity[] newArray(int size) {
            return new DataOrderPieEntity[size];
        }
    };
}
