/*
 * Carries a refund, void or balance query request to the card screens as a Parcelable. The amount
 * and order number are fixed at construction, while the serial, reference and key/value are
 * optional and set afterwards.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caller's request for a refund, a void or a balance query: the amount in fen, the caller's
 * order number, and the serial, reference and key/value the caller wants sent with it.
 */
public class OnecommOrderRequest implements Parcelable {
    private int amount;
    private String orderNo;
    private String requestSerial;
    private String requestRef;
    private String requestKey;
    private String requestValue;

    /**
     * The optional strings stay null until set, and are parcelled as null.
     */
    public OnecommOrderRequest(int amount, String orderNo) {
        this.amount = amount;
        this.orderNo = orderNo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field must
     * change both methods, or every later field is read into the wrong slot.
     */
    protected OnecommOrderRequest(Parcel in) {
        amount = in.readInt();
        orderNo = in.readString();
        requestSerial = in.readString();
        requestRef = in.readString();
        requestKey = in.readString();
        requestValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(orderNo);
        dest.writeString(requestSerial);
        dest.writeString(requestRef);
        dest.writeString(requestKey);
        dest.writeString(requestValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild the request from an Intent extra through the Parcel constructor.
     */
    public static final Creator<OnecommOrderRequest> CREATOR = new Creator<OnecommOrderRequest>() {
        @Override
        public OnecommOrderRequest createFromParcel(Parcel in) {
            return new OnecommOrderRequest(in);
        }

        @Override
        public OnecommOrderRequest[] newArray(int size) {
            return new OnecommOrderRequest[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /** Trace number to send instead of the terminal's next one (empty: the terminal's). */
    public String getRequestSerial() {
        return requestSerial;
    }

    public void setRequestSerial(String requestSerial) {
        this.requestSerial = requestSerial;
    }

    /** The caller's reference, sent in field 63. */
    public String getRequestRef() {
        return requestRef;
    }

    public void setRequestRef(String requestRef) {
        this.requestRef = requestRef;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public String getRequestValue() {
        return requestValue;
    }

    /** A key/value the caller sends with a query, in field 63 as "key=value". */
    public void setRequest(String key, String value) {
        // Key and value are set together by this one call; neither has a setter of its own.
        this.requestKey = key;
        this.requestValue = value;
    }
}
