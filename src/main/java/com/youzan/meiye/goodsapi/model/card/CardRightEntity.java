/*
 * Adds goods details, value balances, a validity window, a price range and a goods list to the
 * right fields of RightBaseEntity, for data parsed by Gson and passed between Android components
 * as a Parcelable. Parceling is layered: the base class writes and reads its own fields first, and
 * this class appends its fields after them.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.goodsapi.model.GoodsListBaseEntity;

import java.util.List;

@Keep
public class CardRightEntity extends RightBaseEntity implements Parcelable {

    @SerializedName("goodsPic")
    public String goodsPic;
    @SerializedName("goodsAlias")
    public String goodsAlias;
    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("value")
    public long value;
    @SerializedName("remainValue")
    public long remainValue;
    @SerializedName("termBeginAt")
    public long termBeginAt;
    @SerializedName("termEndAt")
    public long termEndAt;
    @SerializedName("priceRangeMin")
    public long priceRangeMin;
    @SerializedName("priceRangeMax")
    public long priceRangeMax;
    @SerializedName("goodsList")
    public List<GoodsListBaseEntity> goodsList;

    public CardRightEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the base fields lead the parcel, since the constructor's super(in)
        // reads them from that same leading position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.goodsPic);
        dest.writeString(this.goodsAlias);
        dest.writeString(this.goodsName);
        dest.writeLong(this.value);
        dest.writeLong(this.remainValue);
        dest.writeLong(this.termBeginAt);
        dest.writeLong(this.termEndAt);
        dest.writeLong(this.priceRangeMin);
        dest.writeLong(this.priceRangeMax);
        // A null goodsList is written as a length of -1 and comes back as null through
        // createTypedArrayList.
        dest.writeTypedList(this.goodsList);
    }

    protected CardRightEntity(Parcel in) {
        // Consumes the base class's share of the parcel before any field here is read; reading
        // this class's fields first would misalign every value.
        super(in);
        this.goodsPic = in.readString();
        this.goodsAlias = in.readString();
        this.goodsName = in.readString();
        this.value = in.readLong();
        this.remainValue = in.readLong();
        this.termBeginAt = in.readLong();
        this.termEndAt = in.readLong();
        this.priceRangeMin = in.readLong();
        this.priceRangeMax = in.readLong();
        this.goodsList = in.createTypedArrayList(GoodsListBaseEntity.CREATOR);
    }

    /**
     * Android rebuilds CardRightEntity objects through this creator, including the items of
     * CardDetailEntity's four rights lists.
     */
    public static final Parcelable.Creator<CardRightEntity> CREATOR = new Parcelable.Creator<CardRightEntity>() {
        @Override
        public CardRightEntity createFromParcel(Parcel source) {
            return new CardRightEntity(source);
        }

        @Override
        public CardRightEntity[] newArray(int size) {
            return new CardRightEntity[size];
        }
    };
}
