/*
 * Describes one refund mode that a payment offers, as two numeric codes plus a display text. The
 * fields are parcelled in the order int, int, string.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class RefundPaymentSupportEntity implements Parcelable {
    public int support;
    public int refundMode;
    public String refundModeDesc;

    /**
     * Only the value 1 counts as supported, so 0, 2 or any other code returns false.
     */
    public boolean isSupport() {
        return support == 1;
    }

    /**
     * Checks only for mode code 3. Every other code returns false, including the 0 of a
     * default-constructed object.
     */
    public boolean isSwipeMode() {
        return refundMode == 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.support);
        dest.writeInt(this.refundMode);
        dest.writeString(this.refundModeDesc);
    }

    public RefundPaymentSupportEntity() {
    }

    protected RefundPaymentSupportEntity(Parcel in) {
        this.support = in.readInt();
        this.refundMode = in.readInt();
        this.refundModeDesc = in.readString();
    }

    public static final Parcelable.Creator<RefundPaymentSupportEntity> CREATOR = new Parcelable.Creator<RefundPaymentSupportEntity>() {
        @Override
        public RefundPaymentSupportEntity createFromParcel(Parcel source) {
            return new RefundPaymentSupportEntity(source);
        }

        @Override
        public RefundPaymentSupportEntity[] newArray(int size) {
            return new RefundPaymentSupportEntity[size];
        }
    };
}
