/*
 * One balance trade record read from JSON through Gson annotations and passed on as a Parcelable.
 * Several Java names differ from their JSON keys, so the annotations, not the field names, fix the
 * mapping. The parcel carries all twelve fields in declaration order.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ValueEntity implements Parcelable{

    @SerializedName("createTime")
    public long createTime;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("tradeNo")
    public String tradeNo;
    /**
     * The JSON key channelName fills payDesc; the field can be renamed without affecting JSON, but
     * the key string must stay.
     */
    @SerializedName("channelName")
    public String payDesc;
    /**
     * The JSON key tradeTitle lands in skuName.
     */
    @SerializedName("tradeTitle")
    public String skuName;
    @SerializedName("seq")
    public String seq;
    /**
     * The JSON key tradeAmount lands in money, and capitalTradeAmount and presentTradeAmount are
     * kept alongside it as separate longs.
     */
    @SerializedName("tradeAmount")
    public long money;
    @SerializedName("capitalTradeAmount")
    public long capitalTradeAmount;
    @SerializedName("presentTradeAmount")
    public long presentTradeAmount;
    @SerializedName("balance")
    public long balance;
    @SerializedName("unifyRechargeBizType")
    public int unifyRechargeBizType;
    @SerializedName("status")
    public int status;

    /**
     * The order must match the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeString(orderNo);
        dest.writeString(tradeNo);
        dest.writeString(payDesc);
        dest.writeString(skuName);
        dest.writeString(seq);
        dest.writeLong(money);
        dest.writeLong(capitalTradeAmount);
        dest.writeLong(presentTradeAmount);
        dest.writeLong(balance);
        dest.writeInt(unifyRechargeBizType);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor so instances can be built in code; the Parcel constructor is
     * protected.
     */
    public ValueEntity() {

    }

    /**
     * Mirrors writeToParcel field by field.
     */
    protected ValueEntity(Parcel in) {
        createTime = in.readLong();
        orderNo = in.readString();
        tradeNo = in.readString();
        payDesc = in.readString();
        skuName = in.readString();
        seq = in.readString();
        money = in.readLong();
        capitalTradeAmount = in.readLong();
        presentTradeAmount = in.readLong();
        balance = in.readLong();
        unifyRechargeBizType = in.readInt();
        status = in.readInt();
    }
    /**
     * CREATOR rebuilds instances through the protected Parcel constructor and sizes arrays for
     * typed array reads.
     */
    public static final Creator<ValueEntity> CREATOR = new Creator<ValueEntity>() {
        @Override
        public ValueEntity createFromParcel(Parcel in) {
            return new ValueEntity(in);
        }

        @Override
        public ValueEntity[] newArray(int size) {
            return new ValueEntity[size];
        }
    };
}
