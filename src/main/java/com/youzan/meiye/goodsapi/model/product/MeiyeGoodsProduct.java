/*
 * Carries a physical product through Android Parcels. MeiyeGoods serialises its own fields first,
 * then this class appends its two numbers, and CREATOR rebuilds the object by reading them back in
 * the same sequence.
 */
package com.youzan.meiye.goodsapi.model.product;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.youzan.meiye.goodsapi.model.MeiyeGoods;

/**
 * A product (physical goods): the goods fields plus the stock over all SKUs and the postage in
 * cents. Parcel order is the parent's data, then totalStockNum, then postage.
 */
@Keep
public class MeiyeGoodsProduct extends MeiyeGoods {

    private int totalStockNum;

    private long postage;

    public int getTotalStockNum() {
        return totalStockNum;
    }

    public void setTotalStockNum(int totalStockNum) {
        this.totalStockNum = totalStockNum;
    }

    public long getPostage() {
        return postage;
    }

    public void setPostage(long postage) {
        this.postage = postage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent must write first, and the constructor must call super(in) first. Parcel
        // reading is positional, so swapping these steps, or changing writeInt to writeLong, would
        // shift every field read after it.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalStockNum);
        dest.writeLong(this.postage);
    }

    public MeiyeGoodsProduct() {
    }

    /**
     * Reads back exactly the sequence that writeToParcel produced. A new field has to be appended
     * at the same point in both methods.
     */
    protected MeiyeGoodsProduct(Parcel in) {
        super(in);
        this.totalStockNum = in.readInt();
        this.postage = in.readLong();
    }

    public static final Creator<MeiyeGoodsProduct> CREATOR = new Creator<MeiyeGoodsProduct>() {
        @Override
        public MeiyeGoodsProduct createFromParcel(Parcel source) {
            return new MeiyeGoodsProduct(source);
        }

        @Override
        public MeiyeGoodsProduct[] newArray(int size) {
            return new MeiyeGoodsProduct[size];
        }
    };
}
