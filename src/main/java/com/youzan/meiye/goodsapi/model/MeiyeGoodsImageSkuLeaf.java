/*
 * Holds one value of a SKU spec: its id, its name and an image URL. It is Parcelable, and a spec
 * writes its list of these with writeTypedList. The parcel constructor reads the three strings in
 * exactly the order writeToParcel writes them.
 */
package com.youzan.meiye.goodsapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * One value of a spec in the SKU tree ("红"), with its picture when the spec has pictures.
 */
@Keep
public class MeiyeGoodsImageSkuLeaf implements Parcelable {

    private String id;
    private String name;
    /**
     * Used only when the spec has pictures; otherwise it may be absent.
     */
    private String imgUrl;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (id, name, imgUrl) must match the reads in the parcel constructor, because
        // Parcel stores values by position.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
    }

    public MeiyeGoodsImageSkuLeaf() {
    }

    /**
     * Reading in a different order than writeToParcel would swap the strings.
     */
    protected MeiyeGoodsImageSkuLeaf(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imgUrl = in.readString();
    }

    /**
     * Android rebuilds leaves from a parcel through this static CREATOR, which MeiyeGoodsImageSku
     * also uses to read its list.
     */
    public static final Creator<MeiyeGoodsImageSkuLeaf> CREATOR = new Creator<MeiyeGoodsImageSkuLeaf>() {
        @Override
        public MeiyeGoodsImageSkuLeaf createFromParcel(Parcel source) {
            return new MeiyeGoodsImageSkuLeaf(source);
        }

        @Override
        public MeiyeGoodsImageSkuLeaf[] newArray(int size) {
            return new MeiyeGoodsImageSkuLeaf[size];
        }
    };
}
