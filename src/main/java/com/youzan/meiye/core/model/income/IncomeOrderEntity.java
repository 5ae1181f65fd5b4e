/*
 * One order row with trade number, guest and item names, amount, creation time, pay channel, state
 * and sequence string, carried as a Parcelable. Its only constructor is protected, so code outside
 * the package and subclasses gets instances from CREATOR.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class IncomeOrderEntity implements Parcelable{

    public String tradeNo;
    public String guestName;
    public String skuName;
    public int inout;
    public long money;
    public long createTime;
    public int payChannel;
    public int state;
    public String seq;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so reordering on one side shifts every later value.
     */
    protected IncomeOrderEntity(Parcel in) {
        tradeNo = in.readString();
        guestName = in.readString();
        skuName = in.readString();
        inout = in.readInt();
        money = in.readLong();
        createTime = in.readLong();
        payChannel = in.readInt();
        state = in.readInt();
        seq = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings, an int, two longs, two ints, then a string: this type sequence is what
        // the constructor expects.
        dest.writeString(tradeNo);
        dest.writeString(guestName);
        dest.writeString(skuName);
        dest.writeInt(inout);
        dest.writeLong(money);
        dest.writeLong(createTime);
        dest.writeInt(payChannel);
        dest.writeInt(state);
        dest.writeString(seq);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IncomeOrderEntity> CREATOR = new Creator<IncomeOrderEntity>() {
        @Override
        public IncomeOrderEntity createFromParcel(Parcel in) {
            return new IncomeOrderEntity(in);
        }

        @Override
        public IncomeOrderEntity[] newArray(int size) {
            return new IncomeOrderEntity[size];
        }
    };
}
