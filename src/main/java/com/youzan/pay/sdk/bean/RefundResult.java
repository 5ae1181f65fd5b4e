/*
 * Carries a refund's outcome, a success flag and three strings, through a Parcel. writeToParcel
 * emits the flag as one byte, then message, voucher and reference. The Parcel constructor reads
 * them back in that order.
 */
package com.youzan.pay.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A same-day refund's result from the Sunmi cashier. */
public class RefundResult implements Parcelable {
    private boolean success;
    private String message;
    private String voucher;
    private String reference;

    public RefundResult() {
    }

    protected RefundResult(Parcel in) {
        // writeToParcel writes only 1 or 0, and any nonzero byte reads back as true.
        success = in.readByte() != 0;
        // These reads must keep the order of writeToParcel, or the strings land in the wrong
        // fields.
        message = in.readString();
        voucher = in.readString();
        reference = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeString(voucher);
        dest.writeString(reference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR Android uses to rebuild a RefundResult from a parcel, for example from an
     * Intent extra.
     */
    public static final Creator<RefundResult> CREATOR = new Creator<RefundResult>() {
        @Override
        public RefundResult createFromParcel(Parcel in) {
            return new RefundResult(in);
        }

        @Override
        public RefundResult[] newArray(int size) {
            return new RefundResult[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
