/*
 * A shop not yet bound, passed through Parcels. CREATOR builds an empty instance and then calls
 * the public readFromParcel, which reads values in the same order writeToParcel writes them: bid,
 * shopId, groupName, groupType, shopName.
 */
package com.youzan.meiye.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class UnBoundShopEntity implements Parcelable {

    public UnBoundShopEntity() {
    }

    public int bid;
    public int shopId;
    public String groupName;
    public int groupType;
    public String shopName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public, so an existing object can be refilled; the parcel must be positioned at data written
     * by writeToParcel, or fields are misread.
     */
    public void readFromParcel(Parcel p) {
        bid = p.readInt();
        shopId = p.readInt();
        groupName = p.readString();
        groupType = p.readInt();
        shopName = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bid);
        dest.writeInt(this.shopId);
        dest.writeString(this.groupName);
        dest.writeInt(this.groupType);
        dest.writeString(this.shopName);
    }

    public static final Creator<UnBoundShopEntity> CREATOR = new Creator<UnBoundShopEntity>() {
        @Override
        public UnBoundShopEntity createFromParcel(Parcel source) {
            UnBoundShopEntity unbundshop = new UnBoundShopEntity();
            unbundshop.readFromParcel(source);
            return unbundshop;
        }

        @Override
        public UnBoundShopEntity[] newArray(int size) {
            return new UnBoundShopEntity[size];
        }
    };
}
