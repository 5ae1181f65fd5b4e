/*
 * Holds extra order details: guest mobile, guest name and an optional nested buyer-signature
 * record, all mapped from JSON by Gson and passed around as Parcelables. The nested BuyerSignature
 * carries a state, a time and a picture URL, and offers helpers for a small-picture URL and for
 * whether a signature is needed. The outer class writes the nested one with writeParcelable and
 * reads it back using that class's loader.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ExtInfo implements Parcelable{

    @SerializedName("guestMobile")
    public String guestMobile;
    @SerializedName("guestName")
    public String guestName;
    @SerializedName("buyerSignature")
    public BuyerSignature buyerSignature;

    @Keep
    public static class BuyerSignature implements Parcelable{

        @SerializedName("signedState")
        public int signedState;
        @SerializedName("")
        public int signedAt;
        @SerializedName("signedPic")
        public String signedPic;

        /**
         * Appends a fixed suffix to signedPic. If signedPic is null, Java string concatenation
         * makes the result start with "null".
         */
        public String getSmallSignedPic(){
            return signedPic + "!100x100.jpg";
        }

        /**
         * Returns true only when signedState equals 1. Any other value, including the default 0,
         * gives false.
         */
        public boolean isNeedSignature(){
            return signedState == 1;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.signedState);
            dest.writeInt(this.signedAt);
            dest.writeString(this.signedPic);
        }

        public BuyerSignature() {
        }

        /**
         * Reads int, int, string, the same order writeToParcel writes them.
         */
        protected BuyerSignature(Parcel in) {
            this.signedState = in.readInt();
            this.signedAt = in.readInt();
            this.signedPic = in.readString();
        }

        public static final Creator<BuyerSignature> CREATOR = new Creator<BuyerSignature>() {
            public BuyerSignature createFromParcel(Parcel source) {
                return new BuyerSignature(source);
            }

            public BuyerSignature[] newArray(int size) {
                return new BuyerSignature[size];
            }
        };
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guestMobile);
        dest.writeString(this.guestName);
        dest.writeParcelable(this.buyerSignature, flags);
    }

    public ExtInfo() {
    }

    /**
     * Reads the two strings first and then the nested signature, matching the write order. A null
     * signature comes back as null.
     */
    protected ExtInfo(Parcel in) {
        this.guestMobile = in.readString();
        this.guestName = in.readString();
        this.buyerSignature = in.readParcelable(BuyerSignature.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtInfo> CREATOR = new Parcelable.Creator<ExtInfo>() {
        public ExtInfo createFromParcel(Parcel source) {
            return new ExtInfo(source);
        }

        public ExtInfo[] newArray(int size) {
            return new ExtInfo[size];
        }
    };
}
