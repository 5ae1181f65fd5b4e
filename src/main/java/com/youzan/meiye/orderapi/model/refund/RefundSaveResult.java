/*
 * Holds the result of a saved refund: a numeric state and the parent reverse order number,
 * parcelled as int then string.
 */
package com.youzan.meiye.orderapi.model.refund;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class RefundSaveResult implements Parcelable {
    /**
     * A plain int with no helper in this class to interpret it. A default-constructed result holds
     * 0.
     */
    public int state;
    public String parentReverseOrderNo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeString(this.parentReverseOrderNo);
    }

    public RefundSaveResult() {
    }

    /**
     * Reads state before the order number to mirror writeToParcel.
     */
    protected RefundSaveResult(Parcel in) {
        this.state = in.readInt();
        this.parentReverseOrderNo = in.readString();
    }

    public static final Parcelable.Creator<RefundSaveResult> CREATOR = new Parcelable.Creator<RefundSaveResult>() {
        @Override
        public RefundSaveResult createFromParcel(Parcel source) {
            return new RefundSaveResult(source);
        }

        @Override
        public RefundSaveResult[] newArray(int size) {
            return new RefundSaveResult[size];
        }
    };
}
