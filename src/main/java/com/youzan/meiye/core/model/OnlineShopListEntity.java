/*
 * Shop list item that travels between Android components as a Parcelable; the Parcel constructor
 * reads fields in the same order writeToParcel writes them. The isClick flag defaults to false and
 * is stored in the parcel as a single byte, 1 for true and 0 for false.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class OnlineShopListEntity implements Parcelable {

    public int groupType;
    public String groupName;
    public String shopName;
    public String shopId;
    public String bid;
    public boolean isClick = false;

    public OnlineShopListEntity() {
    }

    /**
     * Reads groupType, groupName, shopName, shopId, bid, then isClick; changing this order without
     * writeToParcel assigns every later value to the wrong field.
     */
    protected OnlineShopListEntity(Parcel in) {
        groupType = in.readInt();
        groupName = in.readString();
        shopName = in.readString();
        shopId = in.readString();
        bid= in.readString();
        // Any nonzero byte reads back as true, matching the 1 written for true.
        isClick = in.readByte() != 0;
    }

    public static final Creator<OnlineShopListEntity> CREATOR = new Creator<OnlineShopListEntity>() {
        @Override
        public OnlineShopListEntity createFromParcel(Parcel in) {
            return new OnlineShopListEntity(in);
        }

        @Override
        public OnlineShopListEntity[] newArray(int size) {
            return new OnlineShopListEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupType);
        dest.writeString(groupName);
        dest.writeString(shopName);
        dest.writeString(shopId);
        dest.writeString(bid);
        dest.writeByte((byte) (isClick ? 1 : 0));
    }

}
