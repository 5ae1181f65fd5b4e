/*
 * A shop list entry that can travel through a Parcel. Only shopIcon, roleId, shopName, shopId, bid
 * and isClick are written and read back. createTime, createrAccount and expireTime are left out,
 * so after a parcel round trip they are 0 or null.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShopListEntity implements Parcelable {

    public String shopIcon;
    public int roleId;
    public String shopName;
    public int shopId;
    public int bid;
    public long createTime;
    public String createrAccount;
    public long expireTime;

    /**
     * A flag set by the client, not filled from the server. It is parceled as one byte, 1 or 0,
     * and read back as "not 0".
     */
    public boolean isClick = false;

    public ShopListEntity() {
    }

    /**
     * The read order must match writeToParcel field for field, because a Parcel has no field
     * names.
     */
    protected ShopListEntity(Parcel in) {
        shopIcon = in.readString();
        roleId = in.readInt();
        shopName = in.readString();
        shopId = in.readInt();
        bid = in.readInt();
        isClick = in.readByte() != 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shopIcon);
        dest.writeInt(this.roleId);
        dest.writeString(this.shopName);
        dest.writeInt(this.shopId);
        dest.writeInt(this.bid);
        dest.writeByte(isClick ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ShopListEntity> CREATOR = new Creator<ShopListEntity>() {
        @Override
        public ShopListEntity createFromParcel(Parcel source) {
            return new ShopListEntity(source);
        }

        @Override
        public ShopListEntity[] newArray(int size) {
            return new ShopListEntity[size];
        }
    };
}
