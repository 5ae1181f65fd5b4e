/*
 * Holds an order number and its list of payments, and lets Android pass them between components as
 * a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order. The
 * payments list is rebuilt element by element through RefundPaymentEntity.CREATOR.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RefundOrderEntity implements Parcelable {
    public String orderNo;
    public List<RefundPaymentEntity> payments;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        // A null list is written by writeTypedList as a marker, and createTypedArrayList returns
        // null for it.
        dest.writeTypedList(this.payments);
    }

    public RefundOrderEntity() {
    }

    protected RefundOrderEntity(Parcel in) {
        this.orderNo = in.readString();
        this.payments = in.createTypedArrayList(RefundPaymentEntity.CREATOR);
    }

    public static final Parcelable.Creator<RefundOrderEntity> CREATOR = new Parcelable.Creator<RefundOrderEntity>() {
        @Override
        public RefundOrderEntity createFromParcel(Parcel source) {
            return new RefundOrderEntity(source);
        }

        @Override
        public RefundOrderEntity[] newArray(int size) {
            return new RefundOrderEntity[size];
        }
    };
}
