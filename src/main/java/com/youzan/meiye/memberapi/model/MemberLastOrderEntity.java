/*
 * Models a member's most recent order as parsed from JSON. Gson fills the public fields by their
 * @SerializedName keys: the outer entity holds a list of OrderItemsEntity lines, and each line
 * carries its own list of SkuEntity key/value pairs. All three classes also implement Parcelable
 * so the whole tree can be passed between Android components. Each writeToParcel and its matching
 * Parcel constructor walk the fields in the same fixed order. The outer entity delegates to the
 * item CREATOR, and each item rebuilds its SKUs through SkuEntity's class loader.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MemberLastOrderEntity implements Parcelable {

    /**
     * Null when the JSON omits the key. The typed-list pair used for parceling keeps that null
     * across a round trip, since createTypedArrayList returns null for a list written as null.
     */
    @SerializedName("orderItems")
    public List<OrderItemsEntity> orderItems;

    public MemberLastOrderEntity() {
    }

    /**
     * Reads exactly what writeToParcel writes: one typed list, rebuilt element by element through
     * OrderItemsEntity.CREATOR.
     */
    protected MemberLastOrderEntity(Parcel in) {
        this.orderItems = in.createTypedArrayList(OrderItemsEntity.CREATOR);
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Creator<MemberLastOrderEntity> CREATOR = new Creator<MemberLastOrderEntity>() {
        @Override
        public MemberLastOrderEntity createFromParcel(Parcel source) {return new MemberLastOrderEntity(source);}

        @Override
        public MemberLastOrderEntity[] newArray(int size) {return new MemberLastOrderEntity[size];}
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList stores no class name per element, so the reader must name the same CREATOR,
     * as the Parcel constructor does.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.orderItems);
    }

    /**
     * One line of the order. Numeric keys missing from the JSON stay 0 and missing strings stay
     * null, because Gson starts from the no-arg constructor and only sets the keys it sees.
     */
    @Keep
    public static class OrderItemsEntity implements Parcelable {

        @SerializedName("deptId")
        public long deptId;
        @SerializedName("goodsAlias")
        public String goodsAlias;
        @SerializedName("createdAtDate")
        public long createdAtDate;
        @SerializedName("updatedAt")
        public long updatedAt;
        @SerializedName("reservePrice")
        public long reservePrice;
        @SerializedName("operatePay")
        public long operatePay;
        @SerializedName("state")
        public int state;
        @SerializedName("promotionId")
        public long promotionId;
        @SerializedName("serviceStartAtDate")
        public long serviceStartAtDate;
        @SerializedName("technicianId")
        public long technicianId;
        @SerializedName("itemId")
        public long itemId;
        @SerializedName("num")
        public int num;
        @SerializedName("promotionPrice")
        public long promotionPrice;
        @SerializedName("serviceStartAt")
        public long serviceStartAt;
        @SerializedName("payFinishAt")
        public long payFinishAt;
        @SerializedName("priId")
        public long priId;
        @SerializedName("promotionValue")
        public long promotionValue;
        @SerializedName("promotionName")
        public String promotionName;
        @SerializedName("goodsId")
        public long goodsId;
        @SerializedName("promotionType")
        public int promotionType;
        @SerializedName("createdAt")
        public long createdAt;
        @SerializedName("payFinishAtDate")
        public long payFinishAtDate;
        @SerializedName("serviceFinishAt")
        public long serviceFinishAt;
        @SerializedName("cancelAtDate")
        public long cancelAtDate;
        @SerializedName("reserveTaskNo")
        public String reserveTaskNo;
        @SerializedName("originPrice")
        public long originPrice;
        @SerializedName("realPay")
        public long realPay;
        @SerializedName("orderNo")
        public String orderNo;
        @SerializedName("kdtId")
        public long kdtId;
        @SerializedName("promotionCardNo")
        public String promotionCardNo;
        @SerializedName("itemType")
        public int itemType;
        @SerializedName("cardAlias")
        public String cardAlias;
        @SerializedName("skuId")
        public long skuId;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("itemName")
        public String itemName;
        @SerializedName("cancelAt")
        public long cancelAt;
        /**
         * Parceled with writeList/readList, unlike the outer typed list: each element is written
         * with its class name, and the reader resolves that class through SkuEntity's class
         * loader.
         */
        @SerializedName("skus")
        public List<SkuEntity> skus;

        public OrderItemsEntity() {
        }

        /**
         * Reads every field in the same order and with the same type that writeToParcel uses.
         * Parcel stores no field names, so swapping two lines, or reading an int where a long was
         * written, shifts every later field. A new field needs its read and its write added at the
         * same position.
         */
        protected OrderItemsEntity(Parcel in) {
            this.deptId = in.readLong();
            this.goodsAlias = in.readString();
            this.createdAtDate = in.readLong();
            this.updatedAt = in.readLong();
            this.reservePrice = in.readLong();
            this.operatePay = in.readLong();
            this.state = in.readInt();
            this.promotionId = in.readLong();
            this.serviceStartAtDate = in.readLong();
            this.technicianId = in.readLong();
            this.itemId = in.readLong();
            this.num = in.readInt();
            this.promotionPrice = in.readLong();
            this.serviceStartAt = in.readLong();
            this.payFinishAt = in.readLong();
            this.priId = in.readLong();
            this.promotionValue = in.readLong();
            this.promotionName = in.readString();
            this.goodsId = in.readLong();
            this.promotionType = in.readInt();
            this.createdAt = in.readLong();
            this.payFinishAtDate = in.readLong();
            this.serviceFinishAt = in.readLong();
            this.cancelAtDate = in.readLong();
            this.reserveTaskNo = in.readString();
            this.originPrice = in.readLong();
            this.realPay = in.readLong();
            this.orderNo = in.readString();
            this.kdtId = in.readLong();
            this.promotionCardNo = in.readString();
            this.itemType = in.readInt();
            this.cardAlias = in.readString();
            this.skuId = in.readLong();
            this.imageUrl = in.readString();
            this.itemName = in.readString();
            this.cancelAt = in.readLong();
            // readList fills a list it is handed, so an empty ArrayList is created first. A null
            // skus written by writeList therefore reads back as this empty list, not as null.
            this.skus = new ArrayList<SkuEntity>();
            in.readList(this.skus, SkuEntity.class.getClassLoader());
        }

        /**
         * Also used by the outer entity's createTypedArrayList to rebuild each item.
         */
        public static final Creator<OrderItemsEntity> CREATOR = new Creator<OrderItemsEntity>() {
            @Override
            public OrderItemsEntity createFromParcel(Parcel source) {return new OrderItemsEntity(source);}

            @Override
            public OrderItemsEntity[] newArray(int size) {return new OrderItemsEntity[size];}
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the Parcel constructor field for field. String fields go through
         * writeString, which accepts null; the longs and ints are written as fixed-width values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.deptId);
            dest.writeString(this.goodsAlias);
            dest.writeLong(this.createdAtDate);
            dest.writeLong(this.updatedAt);
            dest.writeLong(this.reservePrice);
            dest.writeLong(this.operatePay);
            dest.writeInt(this.state);
            dest.writeLong(this.promotionId);
            dest.writeLong(this.serviceStartAtDate);
            dest.writeLong(this.technicianId);
            dest.writeLong(this.itemId);
            dest.writeInt(this.num);
            dest.writeLong(this.promotionPrice);
            dest.writeLong(this.serviceStartAt);
            dest.writeLong(this.payFinishAt);
            dest.writeLong(this.priId);
            dest.writeLong(this.promotionValue);
            dest.writeString(this.promotionName);
            dest.writeLong(this.goodsId);
            dest.writeInt(this.promotionType);
            dest.writeLong(this.createdAt);
            dest.writeLong(this.payFinishAtDate);
            dest.writeLong(this.serviceFinishAt);
            dest.writeLong(this.cancelAtDate);
            dest.writeString(this.reserveTaskNo);
            dest.writeLong(this.originPrice);
            dest.writeLong(this.realPay);
            dest.writeString(this.orderNo);
            dest.writeLong(this.kdtId);
            dest.writeString(this.promotionCardNo);
            dest.writeInt(this.itemType);
            dest.writeString(this.cardAlias);
            dest.writeLong(this.skuId);
            dest.writeString(this.imageUrl);
            dest.writeString(this.itemName);
            dest.writeLong(this.cancelAt);
            dest.writeList(this.skus);
        }
    }

    /**
     * A single SKU attribute held as a key/value string pair. Either side may be null, and
     * writeString/readString carry that null through a parcel.
     */
    @Keep
    public static class SkuEntity implements Parcelable {

        @SerializedName("key")
        public String key;
        @SerializedName("value")
        public String value;

        public SkuEntity() {
        }

        /**
         * Reads key then value, the order writeToParcel writes them.
         */
        protected SkuEntity(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<SkuEntity> CREATOR = new Creator<SkuEntity>() {
            @Override
            public SkuEntity createFromParcel(Parcel source) {return new SkuEntity(source);}

            @Override
            public SkuEntity[] newArray(int size) {return new SkuEntity[size];}
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }
    }
}
