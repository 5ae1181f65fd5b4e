/*
 * Carries a card-rights selection between Android components: the user, the goods and sku ids, a
 * card alias, an origin price and the list of consumed rights. The five-argument constructor fills
 * everything except usedRightList, which callers set afterwards. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.youzan.meiye.core.model.serviceOrder;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity;

import java.util.List;

/**
 * 选择卡权益
 */
@Keep
public class SelectCardRightsEntity implements Parcelable {
    /**
     * 请求用户的yzUid
     */
    public long yzUid;
    /**
     * 规格id和商品id
     */
    public long skuId;
    public long goodsId;
    /**
     * 子卡
     */
    public String cardAlias;

    /**
     * 消耗的权益信息
     */
    public List<OrderItemUsedRightEntity> usedRightList;
    public long originPrice;


    /**
     * goodsId comes before skuId in the parameters, the reverse of the field order, so callers
     * passing two longs must not swap them.
     */
    public SelectCardRightsEntity(long yzUid, long goodsId, long skuId, String cardAlias, long originPrice) {
        this.yzUid = yzUid;
        this.skuId = skuId;
        this.goodsId = goodsId;
        this.cardAlias = cardAlias;
        this.originPrice = originPrice;
    }

    public SelectCardRightsEntity() {

    }

    /**
     * Reads yzUid, skuId, goodsId, cardAlias, originPrice and then the list, exactly as
     * writeToParcel writes them; reordering any one read shifts every later value.
     */
    protected SelectCardRightsEntity(Parcel in) {
        yzUid = in.readLong();
        skuId = in.readLong();
        goodsId = in.readLong();
        cardAlias = in.readString();
        originPrice = in.readLong();
        usedRightList = in.createTypedArrayList(OrderItemUsedRightEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(yzUid);
        dest.writeLong(skuId);
        dest.writeLong(goodsId);
        dest.writeString(cardAlias);
        dest.writeLong(originPrice);
        // A null usedRightList is written as a null marker and read back as null, so receivers
        // must null-check it.
        dest.writeTypedList(usedRightList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelectCardRightsEntity> CREATOR = new Parcelable.Creator<SelectCardRightsEntity>() {
        @Override
        public SelectCardRightsEntity createFromParcel(Parcel in) {
            return new SelectCardRightsEntity(in);
        }

        @Override
        public SelectCardRightsEntity[] newArray(int size) {
            return new SelectCardRightsEntity[size];
        }
    };
}
