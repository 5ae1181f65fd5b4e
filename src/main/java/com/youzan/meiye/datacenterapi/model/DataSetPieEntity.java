/*
 * Groups the pie-chart data of one response into five lists: customer flow, member cards, payment
 * channels, reservations and service orders, each deserialized by Gson from its own key.
 * Parcelling delegates to each element type: writeTypedList calls the element's writeToParcel, and
 * the constructor rebuilds each list through that type's CREATOR. Because of this, the five lists
 * must be read in the order they are written.
 */
package com.youzan.meiye.datacenterapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.core.model.datacenter.DataCardPieEntity;
import com.youzan.meiye.core.model.datacenter.DataOrderPieEntity;

import java.util.List;

@Keep
public class DataSetPieEntity implements Parcelable {
    @SerializedName("customerOrderStatList")//营业客流
    public List<DataUserPieEntity> userPieList;
    @SerializedName("memberOrderStatList")
    public List<DataCardPieEntity> memberCardPieList;
    @SerializedName("payChannelStatList")
    public List<DataPaymentPieEntity> paymentPieList;
    @SerializedName("reserveOrderStatList")//预约
    public List<DataSubscribePieEntity> subscribePieList;
    @SerializedName("serviceOrderStatListV2")
    public List<DataOrderPieEntity> serviceOrderPieList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each call writes a length followed by the elements. A null list is written as length -1
        // and comes back as null, while an empty list comes back as an empty ArrayList.
        dest.writeTypedList(this.userPieList);
        dest.writeTypedList(this.memberCardPieList);
        dest.writeTypedList(this.paymentPieList);
        dest.writeTypedList(this.subscribePieList);
        dest.writeTypedList(this.serviceOrderPieList);
    }

    public DataSetPieEntity() {
    }

    /**
     * Reading a list with the wrong CREATOR would misinterpret the bytes that follow, so each line
     * here pairs with the write at the same position.
     */
    protected DataSetPieEntity(Parcel in) {
        this.userPieList = in.createTypedArrayList(DataUserPieEntity.CREATOR);
        this.memberCardPieList = in.createTypedArrayList(DataCardPieEntity.CREATOR);
        this.paymentPieList = in.createTypedArrayList(DataPaymentPieEntity.CREATOR);
        this.subscribePieList = in.createTypedArrayList(DataSubscribePieEntity.CREATOR);
        this.serviceOrderPieList = in.createTypedArrayList(DataOrderPieEntity.CREATOR);
    }

    public static final Parcelable.Creator<DataSetPieEntity> CREATOR = new Parcelable.Creator<DataSetPieEntity>() {
        @Override
        public DataSetPieEntity createFromParcel(Parcel source) {
            return new DataSetPieEntity(source);
        }

        @Override
        public DataSetPieEntity[] newArray(int size) {
            return new DataSetPieEntity[size];
        }
    };
}
