/*
 * Holds four numbers (expireTime, remainTime, validStatus and localUpdateTime) with no JSON name
 * annotations, so any Gson mapping uses these field names directly. The Parcel constructor reads
 * three longs and one int in the same order writeToParcel writes them: expireTime, remainTime,
 * validStatus, localUpdateTime.
 */
package com.youzan.meiye.core.model.shop.valiad;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ShopValidInfo implements Parcelable{
    public long expireTime;
    public long remainTime;
    public int validStatus;
    public long localUpdateTime;

    public ShopValidInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ShopValidInfo(Parcel in) {
        this.expireTime = in.readLong();
        this.remainTime = in.readLong();
        this.validStatus = in.readInt();
        this.localUpdateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.expireTime);
        dest.writeLong(this.remainTime);
        dest.writeInt(this.validStatus);
        dest.writeLong(this.localUpdateTime);
    }
    /**
     * Rebuilds instances through the protected constructor; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<ShopValidInfo> CREATOR = new Creator<ShopValidInfo>() {
        public ShopValidInfo readShopValidInfo(Parcel parcel) {
            return new ShopValidInfo(parcel);
        }

        public ShopValidInfo[] newShopValidInfoArray(int size) {
            return new ShopValidInfo[size];
        }

        public ShopValidInfo createFromParcel(Parcel parcel) {
            return readShopValidInfo(parcel);
        }

        public ShopValidInfo[] newArray(int size) {
            return newShopValidInfoArray(size);
        }
    };
}
