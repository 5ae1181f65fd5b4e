/*
 * Holds one spec of a SKU tree: its id, its name and the list of values it offers. It is
 * Parcelable, and each value is parcelled through MeiyeGoodsImageSkuLeaf's own CREATOR.
 * writeToParcel and the parcel constructor must use the same field order, id, name, list, or the
 * fields come back mixed up.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

/**
 * One spec of a goods' SKU tree (skuTreeList): its id and name ("颜色") and the values it offers.
 */
@Keep
public class MeiyeGoodsImageSku implements Parcelable {

    private String id;
    private String name;
    /**
     * Each leaf is one value the spec offers.
     */
    private List<MeiyeGoodsImageSkuLeaf> skuLeafList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MeiyeGoodsImageSkuLeaf> getSkuLeafList() {
        return skuLeafList;
    }

    public void setSkuLeafList(List<MeiyeGoodsImageSkuLeaf> skuLeafList) {
        this.skuLeafList = skuLeafList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // writeTypedList writes each leaf through its own writeToParcel; a null list is written as
        // length -1.
        dest.writeTypedList(this.skuLeafList);
    }

    public MeiyeGoodsImageSku() {
    }

    protected MeiyeGoodsImageSku(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // createTypedArrayList rebuilds the leaves with the leaf CREATOR, and length -1 comes back
        // as a null list.
        this.skuLeafList = in.createTypedArrayList(MeiyeGoodsImageSkuLeaf.CREATOR);
    }

    /**
     * Android rebuilds the spec from a parcel through this static CREATOR.
     */
    public static final Creator<MeiyeGoodsImageSku> CREATOR = new Creator<MeiyeGoodsImageSku>() {
        @Override
        public MeiyeGoodsImageSku createFromParcel(Parcel source) {
            return new MeiyeGoodsImageSku(source);
        }

        @Override
        public MeiyeGoodsImageSku[] newArray(int size) {
            return new MeiyeGoodsImageSku[size];
        }
    };
}
