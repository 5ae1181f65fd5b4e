/*
 * Groups five typed lists of pie-chart statistics that Gson decodes from the keys in the
 * SerializedName annotations. Parcel support writes each list with writeTypedList and reads it
 * back with createTypedArrayList. Each element is rebuilt through its own class's CREATOR.
 */
package com.youzan.meiye.core.model.datacenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DataSetPieEntity implements Parcelable {
    @SerializedName("customerOrderStatList") public List<DataUserPieEntity> userPieList;
    @SerializedName("memberOrderStatList") public List<DataCardPieEntity> memberCardPieList;
    @SerializedName("reserveOrderStatList") public List<DataSubscribePieEntity> subscribePieList;
    @SerializedName("serviceOrderStatListV2") public List<DataOrderPieEntity> serviceOrderPieList;
    @SerializedName("payChannelStatList") public List<DataPaymentPieEntity> paymentPieList;

    public DataSetPieEntity() {
        
    }

    /**
     * The order here is user, member card, payment, subscribe, service order. It differs from the
     * field declaration order but matches writeToParcel. Reordering only one side would hand each
     * list the wrong CREATOR and corrupt the read.
     */
    protected DataSetPieEntity(Parcel in) {
        this.userPieList = in.createTypedArrayList(DataUserPieEntity.CREATOR);
        this.memberCardPieList = in.createTypedArrayList(DataCardPieEntity.CREATOR);
        this.paymentPieList = in.createTypedArrayList(DataPaymentPieEntity.CREATOR);
        this.subscribePieList = in.createTypedArrayList(DataSubscribePieEntity.CREATOR);
        this.serviceOrderPieList = in.createTypedArrayList(DataOrderPieEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written with a length prefix, so a null field stays null after unparcelling
        // and an empty list stays empty.
        dest.writeTypedList(this.userPieList);
        dest.writeTypedList(this.memberCardPieList);
        dest.writeTypedList(this.paymentPieList);
        dest.writeTypedList(this.subscribePieList);
        dest.writeTypedList(this.serviceOrderPieList);
    }

    public static final Creator<DataSetPieEntity> CREATOR = new Creator<DataSetPieEntity>() {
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
