/*
 * Holds payment-channel totals from JSON and moves them through a Parcel: a Long amount and an
 * Integer count for each channel, plus a list of DataCustomizePaymentEntity items. The ten boxed
 * values are written and read with writeValue and readValue in one fixed order, and the list is
 * written last and read last.
 */
package com.youzan.meiye.datacenterapi.model.dashboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.datacenterapi.model.DataCustomizePaymentEntity;

import java.util.List;

@Keep
public class PayChannelDTOEntity implements Parcelable {

    public PayChannelDTOEntity(){

    }

    @SerializedName("alipayAmount")
    public Long alipayAmount;
    @SerializedName("alipayNumber")
    public Integer alipayNumber;
    @SerializedName("cashAmount")
    public Long cashAmount;
    @SerializedName("cashNumber")
    public Integer cashNumber;
    @SerializedName("posAmount")
    public Long posAmount;
    @SerializedName("posNumber")
    public Integer posNumber;
    @SerializedName("wechatAmount")
    public Long wechatAmount;
    @SerializedName("wechatNumber")
    public Integer wechatNumber;
    @SerializedName("payAmount")
    public Long payAmount;
    @SerializedName("payNumber")
    public Integer payNumber;

    /**
     * Gson fills this list from a JSON array, and it stays null when the key is absent.
     */
    @SerializedName("payChannelCustomizeDTOs")
    public List<DataCustomizePaymentEntity> payChannelCustomizeDTOs;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.alipayAmount);
        dest.writeValue(this.alipayNumber);
        dest.writeValue(this.cashAmount);
        dest.writeValue(this.cashNumber);
        dest.writeValue(this.posAmount);
        dest.writeValue(this.posNumber);
        dest.writeValue(this.wechatAmount);
        dest.writeValue(this.wechatNumber);
        dest.writeValue(this.payAmount);
        dest.writeValue(this.payNumber);
        // writeTypedList writes the list size and each element's own fields but no class names, so
        // the reader must know the element type; a null list is written as size -1 and reads back
        // as null.
        dest.writeTypedList(this.payChannelCustomizeDTOs);
    }

    /**
     * Reads the ten values in the order writeToParcel wrote them; for example alipayAmount 5000L
     * and a null alipayNumber come back as 5000L and null.
     */
    protected PayChannelDTOEntity(Parcel in) {
        this.alipayAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.alipayNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cashAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.cashNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.posAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.posNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wechatAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.wechatNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payAmount = (Long) in.readValue(Long.class.getClassLoader());
        this.payNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilds the list with DataCustomizePaymentEntity.CREATOR, so every element comes back
        // as that type; an empty list comes back as an empty ArrayList.
        payChannelCustomizeDTOs = in.createTypedArrayList(DataCustomizePaymentEntity.CREATOR);
    }

    public static final Parcelable.Creator<PayChannelDTOEntity> CREATOR = new Parcelable.Creator<PayChannelDTOEntity>() {
        @Override
        public PayChannelDTOEntity createFromParcel(Parcel source) {
            return new PayChannelDTOEntity(source);
        }

        @Override
        public PayChannelDTOEntity[] newArray(int size) {
            return new PayChannelDTOEntity[size];
        }
    };
}
