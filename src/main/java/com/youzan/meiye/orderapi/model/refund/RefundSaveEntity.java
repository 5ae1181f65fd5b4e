/*
 * Carries a refund request: the order number, the refund lines as RefundSaveItemEntity objects,
 * and a remark. They are parcelled in that order.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RefundSaveEntity implements Parcelable {
    public String orderNo;
    public List<RefundSaveItemEntity> refunds;
    public String remark;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        // The typed list sits between the two strings. The reader must call createTypedArrayList
        // before the readString for remark, or remark would pick up list data.
        dest.writeTypedList(this.refunds);
        dest.writeString(this.remark);
    }

    public RefundSaveEntity() {
    }

    protected RefundSaveEntity(Parcel in) {
        this.orderNo = in.readString();
        this.refunds = in.createTypedArrayList(RefundSaveItemEntity.CREATOR);
        this.remark = in.readString();
    }

    public static final Parcelable.Creator<RefundSaveEntity> CREATOR = new Parcelable.Creator<RefundSaveEntity>() {
        @Override
        public RefundSaveEntity createFromParcel(Parcel source) {
            return new RefundSaveEntity(source);
        }

        @Override
        public RefundSaveEntity[] newArray(int size) {
            return new RefundSaveEntity[size];
        }
    };
}
