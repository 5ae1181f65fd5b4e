/*
 * Holds one card sale's order data: the amount in fen, plus the strings the sale screen shows for
 * the order. It implements Parcelable so it can travel inside an Intent to the card screen. The
 * Parcel constructor must read fields in the same order and with the same types that writeToParcel
 * writes them. Changing one side without the other shifts every field after the change.
 */
package com.britetra.huiyuanbao.pay.bao5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A caller's card sale: the amount in fen and what the sale screen shows of the order (number of
 * items, the price before discount, the discount's kind and size).
 */
public class OnecommPayRequest implements Parcelable {
    /**
     * In fen, so 1250 stands for 12.50 yuan.
     */
    private int amount;
    private String mount;
    private String showMoney;
    private String discountStyle;
    private String discountMoney;

    public OnecommPayRequest(int amount, String mount, String showMoney, String discountStyle, String discountMoney) {
        this.amount = amount;
        this.mount = mount;
        this.showMoney = showMoney;
        this.discountStyle = discountStyle;
        this.discountMoney = discountMoney;
    }

    /**
     * Reads one int, then four strings, matching writeToParcel's order.
     */
    protected OnecommPayRequest(Parcel in) {
        amount = in.readInt();
        mount = in.readString();
        showMoney = in.readString();
        discountStyle = in.readString();
        discountMoney = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it here and in the Parcel constructor at the same position.
        dest.writeInt(amount);
        dest.writeString(mount);
        dest.writeString(showMoney);
        dest.writeString(discountStyle);
        dest.writeString(discountMoney);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild instances
     * and arrays from a Parcel.
     */
    public static final Creator<OnecommPayRequest> CREATOR = new Creator<OnecommPayRequest>() {
        @Override
        public OnecommPayRequest createFromParcel(Parcel in) {
            return new OnecommPayRequest(in);
        }

        @Override
        public OnecommPayRequest[] newArray(int size) {
            return new OnecommPayRequest[size];
        }
    };

    public int getAmount() {
        return amount;
    }

    /**
     * amount is the only field with a setter; the display strings are fixed once the request is
     * made.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getMount() {
        return mount;
    }

    public String getShowMoney() {
        return showMoney;
    }

    public String getDiscountStyle() {
        return discountStyle;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }
}
