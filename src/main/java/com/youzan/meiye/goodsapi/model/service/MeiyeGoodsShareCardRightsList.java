/*
 * Describes one shared card: its id, alias, name, an activeAt value and its member right entries.
 * Gson maps it from JSON, and it can be passed as a Parcelable. The entries are parceled inside
 * the card with their own CREATOR, after the four scalar fields.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MeiyeGoodsShareCardRightsList implements Parcelable {

    @SerializedName("cardId")
    public long cardId;

    @SerializedName("cardAlias")
    public String cardAlias;

    @SerializedName("cardName")
    public String cardName;

    @SerializedName("activeAt")
    public long activeAt;

    @SerializedName("userMemberRightList")
    public List<UserMemberRightListEntity> userMemberRightList;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is cardId, cardAlias, cardName, activeAt, then the list, and the Parcel
     * constructor reads in that order. A null list or string comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cardId);
        dest.writeString(this.cardAlias);
        dest.writeString(this.cardName);
        dest.writeLong(this.activeAt);
        dest.writeTypedList(this.userMemberRightList);
    }

    public MeiyeGoodsShareCardRightsList() {
    }

    protected MeiyeGoodsShareCardRightsList(Parcel in) {
        this.cardId = in.readLong();
        this.cardAlias = in.readString();
        this.cardName = in.readString();
        this.activeAt = in.readLong();
        this.userMemberRightList = in.createTypedArrayList(UserMemberRightListEntity.CREATOR);
    }

    /**
     * Public, static and named CREATOR so Android can rebuild this type, including when it sits
     * inside the typed list that MeiyeHuaKaRightListEntity parcels.
     */
    public static final Creator<MeiyeGoodsShareCardRightsList> CREATOR = new Creator<MeiyeGoodsShareCardRightsList>() {
        public MeiyeGoodsShareCardRightsList parseEntity(Parcel source) {return new MeiyeGoodsShareCardRightsList(source);}
        @Override public MeiyeGoodsShareCardRightsList createFromParcel(Parcel source) {return parseEntity(source);}
        public MeiyeGoodsShareCardRightsList[] allocateArray(int size) {return new MeiyeGoodsShareCardRightsList[size];}
        @Override public MeiyeGoodsShareCardRightsList[] newArray(int size) {return allocateArray(size);}
    };
}
