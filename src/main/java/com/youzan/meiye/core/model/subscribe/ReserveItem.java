/*
 * One reserved service line: ids, type and quantity, chosen SKUs, prices and remaining amount,
 * promotion details, start time, technician, tags, task number and a card-rights object, mapped
 * from JSON and carried through Parcels. The Parcel constructor and writeToParcel exchange
 * twenty-four values in one fixed order, including the private promotionPrice, so both must change
 * together. The helper methods derive display text and flags from these fields without modifying
 * them.
 */
package com.youzan.meiye.core.model.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;

import java.util.List;

@Keep
public class ReserveItem implements Parcelable {
    public long id; //订单item的UId
    public long itemId; //服务项目id
    public int itemType;
    public int num;//数量
    public long goodsId;//商品id
    public long skuId; //skuid
    @SerializedName("skuList")
    public List<ReserveItemSku> skuList;//已选sku
    @SerializedName("itemName")
    public String itemName;
    @SerializedName("originPrice")
    public long originPrice;
    @SerializedName("realPay")
    public long realPay;
    @SerializedName("leftPay")
    public long leftPay;
    @SerializedName("deductPrice")
    public long deductPrice;
    /**
     * Private and without an annotation, so Gson fills it by the name promotionPrice. Callers read
     * it only through the two getters below.
     */
    private long promotionPrice;
    public long promotionId; //促销
    public String promotionCardNo;
    public int promotionType;
    public int promotionValue;
    public String promotionName; //优惠名称

    public long startPoint;//服务/活动开始服务时间
    public long technicianId;//技师ID
    public String technicianName;//技师名称

    public List<String> tags; //技师标签
    public String taskNo;
    @SerializedName("rightsVO")
    public CardRightByGoodsIdEntity rightsVO;

    public ReserveItem() {
    }


    protected ReserveItem(Parcel in) {
        this.id = in.readLong();
        this.itemId = in.readLong();
        this.itemType = in.readInt();
        this.num = in.readInt();
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.skuList = in.createTypedArrayList(ReserveItemSku.CREATOR);
        this.itemName = in.readString();
        this.originPrice = in.readLong();
        this.realPay = in.readLong();
        this.leftPay = in.readLong();
        this.deductPrice = in.readLong();
        this.promotionPrice = in.readLong();
        this.promotionId = in.readLong();
        this.promotionCardNo = in.readString();
        this.promotionType = in.readInt();
        this.promotionValue = in.readInt();
        this.promotionName = in.readString();
        this.startPoint = in.readLong();
        this.technicianId = in.readLong();
        this.technicianName = in.readString();
        this.tags = in.createStringArrayList();
        this.taskNo = in.readString();
        this.rightsVO = in.readParcelable(CardRightByGoodsIdEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Starts from itemName, or "" when it is null, and appends " | " plus each SKU value in list
     * order. For itemName "Cut" and values "Long" and "Red" the result is "Cut | Long | Red". A
     * null value is appended as the text "null" by string concatenation.
     */
    public String getItemNameWithSku() {
        String name = "";
        if (this.itemName != null) {
            name = this.itemName;
        }
        if (skuList != null) {
            for (ReserveItemSku sku: skuList) {
                name += " | " + sku.value;
            }
        }
        return name;
    }

    /**
     * True only when leftPay is exactly 0, so a negative leftPay counts as unpaid.
     */
    public boolean getItemPaid() {
        return this.leftPay == 0L;
    }

    /**
     * Multiplies the per-unit promotionPrice by num as a long: 500 and 3 give 1500, and a num of 0
     * gives 0.
     */
    public long getTotalPromotionPrice() {
        return promotionPrice * num;
    }

    public long getUnitPromotionPrice() {
        return promotionPrice;
    }

    /**
     * Returns "" when tags is null or empty, so callers need no null check.
     */
    public String getFirstTag() {
        return (tags != null && tags.size() > 0) ? tags.get(0) : "";
    }

    /**
     * Requires both a non-zero technicianId and a non-empty technicianName; either one alone
     * returns false.
     */
    public boolean hasTechInfo() {
        return technicianId != 0 && !TextUtils.isEmpty(technicianName);
    }

    /**
     * Checks only taskNo; a null or empty taskNo returns false.
     */
    public boolean hasBookTech() {
        return !TextUtils.isEmpty(taskNo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeInt(this.num);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.skuId);
        dest.writeTypedList(this.skuList);
        dest.writeString(this.itemName);
        dest.writeLong(this.originPrice);
        dest.writeLong(this.realPay);
        dest.writeLong(this.leftPay);
        dest.writeLong(this.deductPrice);
        dest.writeLong(this.promotionPrice);
        dest.writeLong(this.promotionId);
        dest.writeString(this.promotionCardNo);
        dest.writeInt(this.promotionType);
        dest.writeInt(this.promotionValue);
        dest.writeString(this.promotionName);
        dest.writeLong(this.startPoint);
        dest.writeLong(this.technicianId);
        dest.writeString(this.technicianName);
        dest.writeStringList(this.tags);
        dest.writeString(this.taskNo);
        // rightsVO is written last, so it is read last in the constructor; its own Parcelable
        // implementation decides its format.
        dest.writeParcelable(this.rightsVO,flags);
    }

    public static final Creator<ReserveItem> CREATOR = new Creator<ReserveItem>() {
        public ReserveItem readReserveItem(Parcel parcel) {
            return new ReserveItem(parcel);
        }

        public ReserveItem[] newReserveItemArray(int size) {
            return new ReserveItem[size];
        }

        public ReserveItem createFromParcel(Parcel parcel) {
            return readReserveItem(parcel);
        }

        public ReserveItem[] newArray(int size) {
            return newReserveItemArray(size);
        }
    };
}
