/*
 * Describes one refundable payment: its channel, business and payment numbers, an amount, and a
 * list of RefundPaymentSupportEntity entries for its refund modes. It travels inside
 * RefundOrderEntity's payments list. Its Parcel layout is written and read in one fixed order:
 * string, string, long, string, then the typed list.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class RefundPaymentEntity implements Parcelable {

    public String channelName;
    public String bizNo;
    public long amount;
    public String payNo;
    public List<RefundPaymentSupportEntity> refundSupports;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelName);
        dest.writeString(this.bizNo);
        // amount is a long. Reading it with readInt, or moving this line, would shift every later
        // field.
        dest.writeLong(this.amount);
        dest.writeString(this.payNo);
        dest.writeTypedList(this.refundSupports);
    }

    public RefundPaymentEntity() {
    }

    protected RefundPaymentEntity(Parcel in) {
        this.channelName = in.readString();
        this.bizNo = in.readString();
        this.amount = in.readLong();
        this.payNo = in.readString();
        this.refundSupports = in.createTypedArrayList(RefundPaymentSupportEntity.CREATOR);
    }

    public static final Parcelable.Creator<RefundPaymentEntity> CREATOR = new Parcelable.Creator<RefundPaymentEntity>() {
        @Override
        public RefundPaymentEntity createFromParcel(Parcel source) {
            return new RefundPaymentEntity(source);
        }

        @Override
        public RefundPaymentEntity[] newArray(int size) {
            return new RefundPaymentEntity[size];
        }
    };
}
