/*
 * One refund line within RefundSaveEntity: the amount, a refund mode code and the payment
 * identifiers. Fields go to the Parcel as long, int, string, string, and the Parcel constructor
 * reads them back in that same sequence.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class RefundSaveItemEntity implements Parcelable {

    public long amount;
    public int refundMode;
    public String bizNo;
    public String payNo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long amount goes first and the int mode second. Swapping them on only one side
        // misaligns every later read.
        dest.writeLong(this.amount);
        dest.writeInt(this.refundMode);
        dest.writeString(this.bizNo);
        dest.writeString(this.payNo);
    }

    public RefundSaveItemEntity() {
    }

    protected RefundSaveItemEntity(Parcel in) {
        this.amount = in.readLong();
        this.refundMode = in.readInt();
        this.bizNo = in.readString();
        this.payNo = in.readString();
    }

    public static final Parcelable.Creator<RefundSaveItemEntity> CREATOR = new Parcelable.Creator<RefundSaveItemEntity>() {
        @Override
        public RefundSaveItemEntity createFromParcel(Parcel source) {
            return new RefundSaveItemEntity(source);
        }

        @Override
        public RefundSaveItemEntity[] newArray(int size) {
            return new RefundSaveItemEntity[size];
        }
    };
}
