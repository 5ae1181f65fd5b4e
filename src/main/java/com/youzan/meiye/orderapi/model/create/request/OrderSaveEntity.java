/*
 * Builds the request body for saving an order: order numbers, type, remark, buyer, promotions,
 * items, gifts and the settlement total. Each constructor fills a different subset of fields, and
 * the others keep Java defaults (null, 0). Two helpers read back the first order-level promotion
 * and the buyer's uid. The object is also a Parcelable, so writeToParcel and the Parcel
 * constructor must stay in step.
 */
package com.youzan.meiye.orderapi.model.create.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.item.OrderPromotionEntity;

import java.util.ArrayList;
import java.util.List;

@Keep
public class OrderSaveEntity implements Parcelable {
    public String reserveOrderNo;
    public String orderNo;
    /**
     * 订单类型
     */
    public int type;
    public String remark;
    @Deprecated
    public String buyerMemo;
    //渠道，已废弃
    @Deprecated
    public int sourceType;
    public OrderBuyerEntity buyer;
    public List<OrderPromotionEntity> promotions;
    public List<OrderItemEntity> orderItems;
    public List<OrderGiftItemEntity> orderGiftItems;
    //结算单总金额
    public long operatePrice;
    //操作场景
    public int operateType;

    /**
     * Stores the given lists by reference, without copying them, so later changes the caller makes
     * to them show up here as well.
     */
    public OrderSaveEntity(int type, String remark, String orderNo, OrderBuyerEntity buyer, List<OrderPromotionEntity> promotions, List<OrderItemEntity> skus) {
        this.type = type;
        this.remark = remark;
        this.orderNo = orderNo;
        this.buyer = buyer;
        this.promotions = promotions;
        this.orderItems = skus;
    }

    @Deprecated
    public OrderSaveEntity(int sourceType, int type, String remark, String orderNo, OrderBuyerEntity buyer, List<OrderPromotionEntity> promotions, List<OrderItemEntity> skus) {
        this.type = type;
        this.remark = remark;
        this.sourceType = sourceType;
        this.orderNo = orderNo;
        this.buyer = buyer;
        this.promotions = promotions;
        this.orderItems = skus;
    }

    /**
     * Sets the type to 2 and leaves orderNo and promotions null.
     */
    public OrderSaveEntity(String remark, OrderBuyerEntity buyer, List<OrderItemEntity> skus) {
        this.type = 2;
        this.remark = remark;
        this.buyer = buyer;
        this.orderItems = skus;
    }

    /**
     * Sets the type to 2 like the three-argument form and also stores sourceType.
     */
    @Deprecated
    public OrderSaveEntity(int sourceType, String remark, OrderBuyerEntity buyer, List<OrderItemEntity> skus) {
        this.type = 2;
        this.remark = remark;
        this.sourceType = sourceType;
        this.buyer = buyer;
        this.orderItems = skus;
    }

    /**
     * Sets the type to 3 like the two-argument form and also stores sourceType.
     */
    @Deprecated
    public OrderSaveEntity(int sourceType, long yzUid, long skuPrice) {
        this.type = 3;
        this.sourceType = sourceType;
        this.buyer = new OrderBuyerEntity(yzUid);
        List<OrderItemEntity> skus = new ArrayList<>();
        OrderItemEntity skuEntitiy = new OrderItemEntity(skuPrice);
        skus.add(skuEntitiy);
        this.orderItems = skus;
    }

    /**
     * Sets the type to 3 and wraps the single price in a new one-element item list, with a buyer
     * built only from the uid. For example, (yzUid, 5000) gives orderItems of size 1, whose item
     * was built from 5000.
     */
    public OrderSaveEntity(long yzUid, long skuPrice) {
        this.type = 3;
        this.buyer = new OrderBuyerEntity(yzUid);
        List<OrderItemEntity> skus = new ArrayList<>();
        OrderItemEntity skuEntitiy = new OrderItemEntity(skuPrice);
        skus.add(skuEntitiy);
        this.orderItems = skus;
    }

    /**
     * Returns the first promotion whose isOrderLevelPromotion() is true, or null if promotions is
     * null, empty or has no match. The list must not hold null elements, because the call is made
     * on each one.
     */
    public OrderPromotionEntity getOrderPromotionEntity(){
        if(promotions != null){
            for(OrderPromotionEntity promotion : promotions) {
                if (promotion.isOrderLevelPromotion()) {
                    return promotion;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when there is no buyer, so callers cannot tell "no buyer" apart from a buyer whose
     * uid is 0.
     */
    public long getMemberYzUid() {
        return buyer != null ? buyer.yzUid : 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the Parcel layout, and the Parcel constructor reads it back in the
     * same order and types. Null lists and a null buyer are written as null markers and read back
     * as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reserveOrderNo);
        dest.writeString(this.orderNo);
        dest.writeInt(this.type);
        dest.writeString(this.remark);
        dest.writeString(this.buyerMemo);
        dest.writeInt(this.sourceType);
        dest.writeParcelable(this.buyer, flags);
        dest.writeTypedList(this.promotions);
        dest.writeTypedList(this.orderItems);
        dest.writeTypedList(this.orderGiftItems);
        dest.writeLong(this.operatePrice);
        dest.writeInt(this.operateType);
    }

    public OrderSaveEntity() {
    }

    /**
     * Must mirror writeToParcel field for field. Adding, removing or reordering a field on only
     * one side shifts every later read.
     */
    protected OrderSaveEntity(Parcel in) {
        this.reserveOrderNo = in.readString();
        this.orderNo = in.readString();
        this.type = in.readInt();
        this.remark = in.readString();
        this.buyerMemo = in.readString();
        this.sourceType = in.readInt();
        this.buyer = in.readParcelable(OrderBuyerEntity.class.getClassLoader());
        this.promotions = in.createTypedArrayList(OrderPromotionEntity.CREATOR);
        this.orderItems = in.createTypedArrayList(OrderItemEntity.CREATOR);
        this.orderGiftItems = in.createTypedArrayList(OrderGiftItemEntity.CREATOR);
        this.operatePrice = in.readLong();
        this.operateType = in.readInt();
    }

    public static final Parcelable.Creator<OrderSaveEntity> CREATOR = new Parcelable.Creator<OrderSaveEntity>() {
        public OrderSaveEntity createFromParcel(Parcel source) {
            return new OrderSaveEntity(source);
        }

        public OrderSaveEntity[] newArray(int size) {
            return new OrderSaveEntity[size];
        }
    };
}
