/*
 * Holds a shop's certification validity: an expiry timestamp, the remaining duration, a status
 * code and a local update timestamp. It is parceled as long, long, int, long in declaration order.
 * The Parcel constructor reads that sequence back.
 */
package com.youzan.meiye.accountapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 店铺认证信息
 */
@Keep
public class ShopValidInfo implements Parcelable {

    public long expireTime;     // 认证记录过期时间戳
    public long remainTime;     // 剩余时长
    public int validStatus;     // 认证状态
    /**
     * Parceled along with the other fields, so it keeps its value after the object is rebuilt from
     * a Parcel.
     */
    public long localUpdateTime;   // 信息更新时间戳

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int status sits between longs, so the reader must use readInt at exactly the third
        // position.
        dest.writeLong(this.expireTime);
        dest.writeLong(this.remainTime);
        dest.writeInt(this.validStatus);
        dest.writeLong(this.localUpdateTime);
    }

    public ShopValidInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. Swapping expireTime and remainTime would go unnoticed
     * at runtime because both are longs.
     */
    protected ShopValidInfo(Parcel in) {
        this.expireTime = in.readLong();
        this.remainTime = in.readLong();
        this.validStatus = in.readInt();
        this.localUpdateTime = in.readLong();
    }

    public static final Parcelable.Creator<ShopValidInfo> CREATOR = new Parcelable.Creator<ShopValidInfo>() {
        @Override
        public ShopValidInfo createFromParcel(Parcel source) {
            return new ShopValidInfo(source);
        }

        @Override
        public ShopValidInfo[] newArray(int size) {
            return new ShopValidInfo[size];
        }
    };
}
