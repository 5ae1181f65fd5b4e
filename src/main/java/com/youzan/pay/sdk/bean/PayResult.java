/*
 * Carries a card payment's outcome as plain fields with getters and setters. It can travel in two
 * ways: as a Parcelable, through CREATOR and the Parcel constructor, or through Java
 * serialization. The parcel layout is positional. writeToParcel writes the success flag as one
 * byte and then the eight strings in a fixed order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.youzan.pay.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A card payment's result from the Sunmi cashier. */
public class PayResult implements Parcelable, Serializable {
    /**
     * Fixed serialization version; Java serialization checks it when reading an instance back.
     */
    private static final long serialVersionUID = 1L;
    private boolean success;
    private String message;
    private String orderId;
    private String amount;
    private String voucher;
    private String reference;
    private String merchantId;
    private String terminateId;
    private String cardNumber;

    public PayResult() {
    }

    protected PayResult(Parcel in) {
        // The flag travels as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        success = in.readByte() != 0;
        // The reads must match the write order in writeToParcel exactly. A field added in one
        // place but not at the same position in the other shifts every later string into the wrong
        // field.
        message = in.readString();
        orderId = in.readString();
        amount = in.readString();
        voucher = in.readString();
        reference = in.readString();
        merchantId = in.readString();
        terminateId = in.readString();
        cardNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeString(voucher);
        dest.writeString(reference);
        dest.writeString(merchantId);
        dest.writeString(terminateId);
        dest.writeString(cardNumber);
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a PayResult from a parcel, for example
     * when it is read from an Intent extra; newArray builds typed arrays.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTerminateId() {
        return terminateId;
    }

    public void setTerminateId(String terminateId) {
        this.terminateId = terminateId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
