/*
 * Pairs a goods id and SKU id with a resource id and carries the three between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor both use the order goodsId, skuId,
 * resourceId. All three are longs, so a change to only one order would swap ids silently rather
 * than fail.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class SubscribeResourceEntity  implements Parcelable{
    public long goodsId;
    public long skuId;
    public long resourceId;

    public SubscribeResourceEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.goodsId);
        dest.writeLong(this.skuId);
        dest.writeLong(this.resourceId);
    }

    protected SubscribeResourceEntity(Parcel in) {
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.resourceId = in.readLong();
    }

    public static final Parcelable.Creator<SubscribeResourceEntity> CREATOR = new Parcelable.Creator<SubscribeResourceEntity>() {
        @Override
        public SubscribeResourceEntity createFromParcel(Parcel source) {
            return new SubscribeResourceEntity(source);
        }

        @Override
        public SubscribeResourceEntity[] newArray(int size) {
            return new SubscribeResourceEntity[size];
        }
    };

}
