/*
 * Describes a paged service-goods lookup filtered by deptId, yzUid and tagId, with int switches
 * that ask for extra data in the reply. Gson maps each field by its serialized name, and the
 * Parcelable methods copy the same nine fields in a fixed order.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ChoiceServiceByTechRequest implements Parcelable {

    @SerializedName("deptId")
    public long deptId;

    @SerializedName("yzUid")
    public long yzUid;

    @SerializedName("tagId")
    public long tagId;

    @SerializedName("page")
    public int page;

    @SerializedName("pageSize")
    public int pageSize;

    // 是否上小程序 上小程序：1 不上小程序：0
    @SerializedName("wapShow")
    public int wapShow;

    // 是否返回skuInfo数据 返回skuInfo：1 不返回skuInfo：0
    @SerializedName("containSkuInfo")
    public int containSkuInfo;

    // 商品sku规格，1-需要，0-不需要
    @SerializedName("containSpecTree")
    public int containSpecTree;

    // 商品库存，1-需要，0-不需要
    @SerializedName("containStock")
    public int containStock;

    /**
     * Leaves every field at 0, so a fresh request asks for page 0 with pageSize 0. All four 1-or-0
     * switches stay off until the caller sets them.
     */
    public ChoiceServiceByTechRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three longs first, then the six ints, and the Parcel constructor reads them back
     * in this same order. A new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.deptId);
        dest.writeLong(this.yzUid);
        dest.writeLong(this.tagId);
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.wapShow);
        dest.writeInt(this.containSkuInfo);
        dest.writeInt(this.containSpecTree);
        dest.writeInt(this.containStock);
    }

    protected ChoiceServiceByTechRequest(Parcel in) {
        this.deptId = in.readLong();
        this.yzUid = in.readLong();
        this.tagId = in.readLong();
        this.page = in.readInt();
        this.pageSize = in.readInt();
        this.wapShow = in.readInt();
        this.containSkuInfo = in.readInt();
        this.containSpecTree = in.readInt();
        this.containStock = in.readInt();
    }

    /**
     * Android unmarshals through this static field; both overrides only forward to the parseEntity
     * and allocateArray helpers.
     */
    public static final Creator<ChoiceServiceByTechRequest> CREATOR = new Creator<ChoiceServiceByTechRequest>() {
        public ChoiceServiceByTechRequest parseEntity(Parcel source) {return new ChoiceServiceByTechRequest(source);}
        @Override public ChoiceServiceByTechRequest createFromParcel(Parcel source) {return parseEntity(source);}
        public ChoiceServiceByTechRequest[] allocateArray(int size) {return new ChoiceServiceByTechRequest[size];}
        @Override public ChoiceServiceByTechRequest[] newArray(int size) {return allocateArray(size);}
    };
}
