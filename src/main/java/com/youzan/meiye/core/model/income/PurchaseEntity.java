/*
 * Purchase record with app, item, buyer and payment fields, passed around as a Parcelable. The
 * parcel order differs from the declaration order: acctNo goes first, then the other fields follow
 * as declared, ending with state.
 */
package com.youzan.meiye.core.model.income;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class PurchaseEntity implements Parcelable {

    public long appID;
    public String appName;
    public long buyerAcctNo;
    public int count;
    public long createTime;
    public long id;
    public long itemId;
    public String itemName;
    public String itemRule;
    public long kdtId;
    public String kdtName;
    public long operatorId;
    public long payTime;
    public long price;
    public String remark;
    /**
     * Declared late but parcelled first. Reordering the declarations alone does not change the
     * wire order, which only the constructor and writeToParcel define.
     */
    public long acctNo;
    public int state;

    /**
     * This reading order is the contract with writeToParcel. Adding a field means inserting its
     * read and its write at the same position in both.
     */
    protected PurchaseEntity(Parcel in) {
        acctNo = in.readLong();
        appID = in.readLong();
        appName = in.readString();
        buyerAcctNo = in.readLong();
        count = in.readInt();
        createTime = in.readLong();
        id = in.readLong();
        itemId = in.readLong();
        itemName = in.readString();
        itemRule = in.readString();
        kdtId = in.readLong();
        kdtName = in.readString();
        operatorId = in.readLong();
        payTime = in.readLong();
        price = in.readLong();
        remark = in.readString();
        state = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the constructor read for read. Writing a long where an int is read, or the
        // reverse, would misalign every field after it.
        dest.writeLong(acctNo);
        dest.writeLong(appID);
        dest.writeString(appName);
        dest.writeLong(buyerAcctNo);
        dest.writeInt(count);
        dest.writeLong(createTime);
        dest.writeLong(id);
        dest.writeLong(itemId);
        dest.writeString(itemName);
        dest.writeString(itemRule);
        dest.writeLong(kdtId);
        dest.writeString(kdtName);
        dest.writeLong(operatorId);
        dest.writeLong(payTime);
        dest.writeLong(price);
        dest.writeString(remark);
        dest.writeInt(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild PurchaseEntity objects and
     * arrays from a Parcel.
     */
    public static final Creator<PurchaseEntity> CREATOR = new Creator<PurchaseEntity>() {
        @Override
        public PurchaseEntity createFromParcel(Parcel in) {
            return new PurchaseEntity(in);
        }

        @Override
        public PurchaseEntity[] newArray(int size) {
            return new PurchaseEntity[size];
        }
    };
}
