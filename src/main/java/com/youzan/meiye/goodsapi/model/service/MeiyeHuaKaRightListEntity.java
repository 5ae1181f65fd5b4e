/*
 * Groups member-right goods items and shared cards into one result that can be checked for
 * emptiness and passed as a Parcelable. Both lists are parceled as typed lists, goods items first,
 * and read back with each element type's CREATOR.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MeiyeHuaKaRightListEntity implements Parcelable {

    // 会员权益商品
    @SerializedName("memberRightsGoodsVOList")
    public List<MeiyeGoodsServiceWithRight> memberRightsGoodsVOList;

    // 共享卡权益列表
    @SerializedName("shareCardList")
    public List<MeiyeGoodsShareCardRightsList> shareCardList;

    /**
     * True when at least one of the two lists is non-null and non-empty. A null goods list with
     * two shared cards gives true, while two empty lists give false.
     */
    public boolean hasRights() {
        return (memberRightsGoodsVOList != null && memberRightsGoodsVOList.size() > 0)
                || (shareCardList != null && shareCardList.size() > 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Goods list first, then shared cards, and the Parcel constructor reads in this order. A null
     * list is read back as null, not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.memberRightsGoodsVOList);
        dest.writeTypedList(this.shareCardList);
    }

    public MeiyeHuaKaRightListEntity() {
    }

    protected MeiyeHuaKaRightListEntity(Parcel in) {
        this.memberRightsGoodsVOList = in.createTypedArrayList(MeiyeGoodsServiceWithRight.CREATOR);
        this.shareCardList = in.createTypedArrayList(MeiyeGoodsShareCardRightsList.CREATOR);
    }

    public static final Creator<MeiyeHuaKaRightListEntity> CREATOR = new Creator<MeiyeHuaKaRightListEntity>() {
        public MeiyeHuaKaRightListEntity parseEntity(Parcel source) {return new MeiyeHuaKaRightListEntity(source);}
        @Override public MeiyeHuaKaRightListEntity createFromParcel(Parcel source) {return parseEntity(source);}
        public MeiyeHuaKaRightListEntity[] allocateArray(int size) {return new MeiyeHuaKaRightListEntity[size];}
        @Override public MeiyeHuaKaRightListEntity[] newArray(int size) {return allocateArray(size);}
    };
}
