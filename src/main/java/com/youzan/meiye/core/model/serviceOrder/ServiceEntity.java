/*
 * Models one service or goods line of an appointment order; Gson fills it from the SerializedName
 * keys, and it is passed between screens as a Parcelable. Display helpers build the item name with
 * its sku values and a technician label, falling back to string resources through TechTitleHelper
 * when no technician is set. The per-unit promotion price stays private, and the total is derived
 * from it and the quantity. Parcel reads and writes walk the fields in one fixed order that both
 * must share.
 */
package com.youzan.meiye.core.model.serviceOrder;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.model.OrderItemSku;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;

import java.util.List;

/**
 * 服务预约,商品
 */
@Keep
public class ServiceEntity implements Parcelable {

    // **********操作保存和状态***********
    /**
     * 服务之间是否冲突的判定: 项目类型、商品id、sku、技师id需要判别
     */
    @SerializedName("itemType")
    public int mItemType;
    @SerializedName("goodsId")
    public long mGoodsId;
    /**
     * 规格id
     */
    @SerializedName("skuId")
    public long mSkuId;

    @SerializedName("technicianId")
    public long technicianId;
    @SerializedName("techName")
    public String technicianName;
    /**
     * 技师标签
     */
    @SerializedName("techTag")
    public String technicianTag;
    /**
     * 任务编号
     */
    @SerializedName("taskNo")
    public String taskNo;

    // **********价格和任务***********
    @SerializedName("originPrice")
    public long mOriginPrice;
    @SerializedName("realPay")
    public long mRealPay;

    /**
     * 消耗价格（门店之前的定价）
     */
    @SerializedName("reservePrice")
    public long mReservePrice;

    // **********基础字段***********

    /**
     * 服务类型是否支付  0：未支付  1:已支付
     */
    @SerializedName("isPay")
    private int mIsPay;
    /**
     * It has no SerializedName, so Gson matches the JSON key mIsSubscribe. It is also not written
     * to the Parcel, so a parceled copy reads back 0 and isSubscribe returns false.
     */
    public int mIsSubscribe;
    @SerializedName("itemId")
    public long mItemId;
    /**
     * 商品名字
     */
    @SerializedName("itemName")
    public String mItemName;

    /**
     * 数量
     */
    @SerializedName("num")
    public int mNum;

    /**
     * 促销ID
     */
    @SerializedName("promotionId")
    public long mPromotionId;

    /**
     * 商品对应的促销卡号
     */
    @SerializedName("promotionCardNo")
    public String mPromotionCardNo;
    /**
     * 促销名字
     */
    @SerializedName("promotionName")
    public String mPromotionName;

    /**
     * 促销一个商品的金额
     */
    @SerializedName("promotionPrice")
    private long mPromotionPrice;

    /**
     * 促销卡类型
     */
    @SerializedName("promotionType")
    public int mPromotionType;
    /**
     * 促销卡的值
     */
    @SerializedName("promotionValue")
    public int mPromotionValue;

    /**
     * This field also lacks a SerializedName, so Gson uses the key mPromotionLeftValue; unlike
     * mIsSubscribe, it does survive parceling.
     */
    public int mPromotionLeftValue;
    /**
     * 规格列表(服务有可能一个服务是两个商品, 而这个服务的价格等于两个商品的和, 而这个规格里面包含了几个子项目)
     * 这个用于展示商品信息
     */
    @SerializedName("skuList")
    public List<OrderItemSku> mSkuList;

    /**
     * 服务预估时间
     */
    @SerializedName("serviceDuration")
    public long mServiceDuration;
    /**
     * 准备时间，卡项需要
     */
    @SerializedName("preparationDuration")
    public long preparationDuration;

    @SerializedName("itemSnapshotId")
    public String mItemSnapshotId;

    // ***********权益信息***************
    @SerializedName("rightsVO")
    public CardRightByGoodsIdEntity rightsVO;

    /**
     * 判断服务项目之间是否冲突
     */
    public boolean isSameItem(ServiceEntity other) {
        // Two entries conflict only when item type, goods id, sku id and technician id all match,
        // so the same goods with another technician is not a conflict; other must not be null.
        return other.mItemType == mItemType
                && other.mGoodsId == mGoodsId
                && other.mSkuId == mSkuId
                && other.technicianId == technicianId;
    }

    public boolean isPay() {
        return mIsPay == 1;
    }

    public boolean isSubscribe() {
        return mIsSubscribe == 1;
    }

    /**
     * Item type 8 marks a goods item; any other value makes this false.
     */
    public boolean isProduct() {
        // 商品
        return mItemType == 8;
    }

    /**
     * Stores 1 or 0, so isPay() and the isPay JSON key keep the same 0/1 encoding.
     */
    public void setIsPay(boolean isPay) {
        mIsPay = isPay ? 1 : 0;
    }

    /**
     * 单个服务消耗价格
     */
    public long getUnitPromotionPrice() {
        return mPromotionPrice;
    }

    /**
     * 改服务商品的总消费价格
     */
    public long getTotalPromotionPrice() {
        // mNum is widened and multiplied in long arithmetic: a unit price of 1500 with mNum 3
        // gives 4500, and a zero or negative quantity gives 0 or a negative total.
        return mPromotionPrice * mNum;
    }

    public void setUnitPromotionPrice(long promotionPrice) {
        this.mPromotionPrice = promotionPrice;
    }

    public long getServiceDuration() {
        return mServiceDuration;
    }

    public void setServiceDuration(long serviceDuration) {
        mServiceDuration = serviceDuration;
    }

    public String getItemNameWithSku() {
        // A null name becomes empty before the sku values are appended, so the name Massage with
        // skus 60min and Oil gives "Massage | 60min | Oil".
        StringBuilder itemNameWithSkuBuilder = new StringBuilder(mItemName == null ? "" : mItemName);
        itemNameWithSkuBuilder.append(getSkuListStr());
        return itemNameWithSkuBuilder.toString();
    }

    public String getSkuListStr() {
        final StringBuilder sb = new StringBuilder();
        if (mSkuList != null) {
            for (OrderItemSku sku : mSkuList) {
                // Each value gets a " | " prefix, so a non-empty result always starts with the
                // separator, and an empty or null list yields "".
                sb.append(" | ").append(sku.value);
            }
        }
        return sb.toString();
    }

    public boolean hasTechInfo() {
        // Needs both a non-zero id and a non-empty name; an id of -1 with a name still counts as
        // having technician info.
        return (technicianId != 0 && !TextUtils.isEmpty(technicianName));
    }

    public String getTechStrWithDefault() {
        // An id of -1 selects the no-technician text. Otherwise an empty name selects the
        // unlock-tech hint, and a name that is present is returned as is.
        if (technicianId == -1) {
            return TechTitleHelper.replaceTechName(AppHolder.getInstance().getString(R.string.order_goods_item_tech_name_none));
        }
        return TextUtils.isEmpty(technicianName)
                ? TechTitleHelper.replaceTechName(AppHolder.getInstance().getString(R.string.order_goods_unlock_tech_hint))
                : technicianName;
    }

    public String getTechTagStr() {
        return TextUtils.isEmpty(technicianTag) ? "" : technicianTag;
    }

    public ServiceEntity() {
    }

    /**
     * The field order must mirror writeToParcel exactly; inserting or reordering one read
     * misaligns every later field.
     */
    protected ServiceEntity(Parcel in) {
        mGoodsId = in.readLong();
        mOriginPrice = in.readLong();
        mRealPay = in.readLong();
        mReservePrice = in.readLong();
        mIsPay = in.readInt();
        mItemId = in.readLong();
        mItemName = in.readString();
        mItemType = in.readInt();
        mNum = in.readInt();
        mPromotionId = in.readLong();
        mPromotionCardNo = in.readString();
        mPromotionName = in.readString();
        mPromotionPrice = in.readLong();
        mPromotionType = in.readInt();
        mPromotionValue = in.readInt();
        mPromotionLeftValue = in.readInt();
        mSkuList = in.createTypedArrayList(OrderItemSku.CREATOR);
        technicianId = in.readLong();
        technicianName = in.readString();
        technicianTag = in.readString();
        taskNo = in.readString();
        mSkuId = in.readLong();
        mItemSnapshotId = in.readString();
        // Uses the class loader of the nested type so that the nested Parcelable can be rebuilt; a
        // null rightsVO was written as null and reads back as null.
        rightsVO = in.readParcelable(CardRightByGoodsIdEntity.class.getClassLoader());
        mServiceDuration = in.readLong();
        preparationDuration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // New fields must be added here and in the Parcel constructor at the same position.
        dest.writeLong(mGoodsId);
        dest.writeLong(mOriginPrice);
        dest.writeLong(mRealPay);
        dest.writeLong(mReservePrice);
        dest.writeInt(mIsPay);
        dest.writeLong(mItemId);
        dest.writeString(mItemName);
        dest.writeInt(mItemType);
        dest.writeInt(mNum);
        dest.writeLong(mPromotionId);
        dest.writeString(mPromotionCardNo);
        dest.writeString(mPromotionName);
        dest.writeLong(mPromotionPrice);
        dest.writeInt(mPromotionType);
        dest.writeInt(mPromotionValue);
        dest.writeInt(mPromotionLeftValue);
        dest.writeTypedList(mSkuList);
        dest.writeLong(technicianId);
        dest.writeString(technicianName);
        dest.writeString(technicianTag);
        dest.writeString(taskNo);
        dest.writeLong(mSkuId);
        dest.writeString(mItemSnapshotId);
        dest.writeParcelable(rightsVO, flags);
        dest.writeLong(mServiceDuration);
        dest.writeLong(preparationDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceEntity> CREATOR = new Creator<ServiceEntity>() {
        @Override
        public ServiceEntity createFromParcel(Parcel in) {
            return new ServiceEntity(in);
        }

        @Override
        public ServiceEntity[] newArray(int size) {
            return new ServiceEntity[size];
        }
    };
}
