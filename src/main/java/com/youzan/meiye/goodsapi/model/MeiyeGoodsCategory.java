/*
 * Carries a goods category as an id and a name. MeiyeGoods nests it and parcels it with
 * writeParcelable, which is why it implements Parcelable.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MeiyeGoodsCategory implements Parcelable{

    public long categoryId;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.categoryId);
        dest.writeString(this.name);
    }

    public MeiyeGoodsCategory() {
    }

    /**
     * Reads the id first and then the name, matching the write order in writeToParcel. Swapping
     * either side corrupts the category on arrival.
     */
    protected MeiyeGoodsCategory(Parcel in) {
        this.categoryId = in.readLong();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<MeiyeGoodsCategory> CREATOR = new Parcelable.Creator<MeiyeGoodsCategory>() {
        @Override
        public MeiyeGoodsCategory createFromParcel(Parcel source) {
            return new MeiyeGoodsCategory(source);
        }

        @Override
        public MeiyeGoodsCategory[] newArray(int size) {
            return new MeiyeGoodsCategory[size];
        }
    };
}
