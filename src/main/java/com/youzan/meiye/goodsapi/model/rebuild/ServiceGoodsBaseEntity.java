/*
 * Holds the shared fields that Gson fills from the rebuilt service-goods endpoints, and moves them
 * through Parcels. A subclass calls super.writeToParcel and super(in) first, so these six values
 * always sit at the start of its parcel. The boxed Long fields can hold null, which is why they
 * travel with writeValue/readValue and not writeLong.
 */
package com.youzan.meiye.goodsapi.model.rebuild;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The common fields of a service goods item in the rebuilt goods endpoints: ids, title, cover
 * pictures and price range in cents. Subclasses append their own fields after these in the parcel.
 */
@Keep
public class ServiceGoodsBaseEntity implements Parcelable {

    @SerializedName("goodsId")
    public Long goodsId;

    @SerializedName("itemId")
    public Long itemId;

    @SerializedName("title")
    public String title;

    @SerializedName("pictureUrls")
    public List<String> pictureUrls;

    @SerializedName("minPrice")
    public Long minPrice;

    @SerializedName("maxPrice")
    public Long maxPrice;

    public ServiceGoodsBaseEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, or a null marker. A missing goodsId
        // therefore comes back as null, not 0, when readValue is given Long's class loader.
        dest.writeValue(this.goodsId);
        dest.writeValue(this.itemId);
        dest.writeString(this.title);
        // A null list is written as a marker, and createStringArrayList then returns null, not an
        // empty list.
        dest.writeStringList(this.pictureUrls);
        dest.writeValue(this.minPrice);
        dest.writeValue(this.maxPrice);
    }

    protected ServiceGoodsBaseEntity(Parcel in) {
        // The cast holds only because this slot was written as a Long or null. The reads must
        // match writeToParcel field for field.
        this.goodsId = (Long) in.readValue(Long.class.getClassLoader());
        this.itemId = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.pictureUrls = in.createStringArrayList();
        this.minPrice = (Long) in.readValue(Long.class.getClassLoader());
        this.maxPrice = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<ServiceGoodsBaseEntity> CREATOR = new Creator<ServiceGoodsBaseEntity>() {
        @Override
        public ServiceGoodsBaseEntity createFromParcel(Parcel source) {
            return new ServiceGoodsBaseEntity(source);
        }

        @Override
        public ServiceGoodsBaseEntity[] newArray(int size) {
            return new ServiceGoodsBaseEntity[size];
        }
    };
}
