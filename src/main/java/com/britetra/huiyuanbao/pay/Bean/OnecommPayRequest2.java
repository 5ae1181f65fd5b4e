package com.britetra.huiyuanbao.pay.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caller's request for a refund, a void or a balance query: the amount in fen, the caller's
 * order number, and the serial, reference and key/value the caller wants sent with it.
 */
public class OnecommPayRequest2 implements Parcelable {
    /**
     * Amount in fen: 1234 is 12.34 yuan.
     */
    private int amount;
    private String orderNo;
    private String requestSerial;
    private String requestRef;
    private String requestKey;
    private String requestValue;

    public OnecommPayRequest2(int amount, String orderNo) {
        this.amount = amount;
        this.orderNo = orderNo;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. A field added to one must be
     * added to the other at the same place.
     */
    protected OnecommPayRequest2(Parcel in) {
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
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android finds this through a public static field named CREATOR; renaming it breaks
     * unparcelling.
     */
    public static final Creator<OnecommPayRequest2> CREATOR = new Creator<OnecommPayRequest2>() {
        @Override
        public OnecommPayRequest2 createFromParcel(Parcel in) {
            return new OnecommPayRequest2(in);
        }

        @Override
        public OnecommPayRequest2[] newArray(int size) {
            return new OnecommPayRequest2[size];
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
        this.requestKey = key;
        this.requestValue = value;
    }
}
