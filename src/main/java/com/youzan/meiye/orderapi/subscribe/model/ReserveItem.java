/*
 * Describes one service item inside a reservation: its SKU choices, prices, promotion, technician,
 * tags, durations and consumed accounts, all of which it parcels. Gson fills the fields from the
 * server JSON. The helper methods derive display values: a name joined with SKU values, whether a
 * technician is set, the first tag, and promotion amounts per unit and for the whole quantity.
 */
package com.youzan.meiye.orderapi.subscribe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.orderapi.model.item.ConsumeAccountEntity;

import java.util.List;

@Keep
public class ReserveItem implements Parcelable {

    public String reserveItemId;
    public long itemId;
    public int itemType;
    /**
     * Quantity of the item; getTotalPromotionPrice multiplies the unit promotion amount by it.
     */
    public int num;
    public long goodsId;
    public long skuId;
    public String itemSnapshotId;
    @SerializedName("skuList")
    public List<ReserveItemSku> skuList;
    @SerializedName("itemName")
    public String itemName;
    @SerializedName("originPrice")
    public long originPrice;
    @SerializedName("realPay")
    public long realPay;
    /**
     * Private, so callers reach the promotion amount only through the two getters below; it is
     * still parcelled with the other fields.
     */
    private long promotionPrice;
    public long promotionId;
    public String promotionCardNo;
    public int promotionType;
    public int promotionValue;
    public String promotionName;
    public long technicianId;
    public String technicianName;
    public List<String> tags;//项目标签
    public long serviceDuration;//项目时长
    public String consumeAccountNo;//消耗的账户卡号
    public List<ConsumeAccountEntity> consumeAccounts;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("preparationDuration")
    public long preparationDuration;//	准备时间

    /**
     * Starts from itemName, or from an empty string when it is null, then appends " | " and each
     * SKU value in list order. For itemName "Cut" with SKU values "Short" and "Wash", the result
     * is "Cut | Short | Wash". A null skuList leaves the name as is, and a null SKU value is
     * appended as the text "null".
     */
    public String getItemNameWithSku() {
        String itemNameWithSku = itemName == null ? "" : itemName;
        if (skuList != null) {
            for (ReserveItemSku sku : skuList) {
                itemNameWithSku += " | " + sku.value;
            }
        }
        return itemNameWithSku;
    }

    /**
     * Needs both a positive technicianId and a non-empty technicianName. An id of 0, or a null or
     * empty name, gives false.
     */
    public boolean hasTechInfo() {
        return technicianId > 0 && !TextUtils.isEmpty(technicianName);
    }

    /**
     * Returns an empty string instead of null when tags is null or has no entries.
     */
    public String getFirstTag() {
        return tags != null && tags.size() > 0 ? tags.get(0) : "";
    }

    public long getUnitPromotionPrice() {
        return promotionPrice;
    }

    /**
     * Multiplies the per-unit amount by num, so a promotionPrice of 500 with num 3 gives 1500, and
     * num 0 gives 0.
     */
    public long getTotalPromotionPrice() {
        return promotionPrice * num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here and the read order in the Parcel constructor must stay matched field
     * for field. The typed lists also need the CREATOR of the same class on the read side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reserveItemId);
        dest.writeLong(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeInt(this.num);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.skuId);
        dest.writeString(this.itemSnapshotId);
        dest.writeTypedList(this.skuList);
        dest.writeString(this.itemName);
        dest.writeLong(this.originPrice);
        dest.writeLong(this.realPay);
        dest.writeLong(this.promotionPrice);
        dest.writeLong(this.promotionId);
        dest.writeString(this.promotionCardNo);
        dest.writeInt(this.promotionType);
        dest.writeInt(this.promotionValue);
        dest.writeString(this.promotionName);
        dest.writeLong(this.technicianId);
        dest.writeString(this.technicianName);
        dest.writeStringList(this.tags);
        dest.writeLong(this.serviceDuration);
        dest.writeString(this.consumeAccountNo);
        dest.writeTypedList(this.consumeAccounts);
        dest.writeLong(this.preparationDuration);
    }

    public ReserveItem() {
    }

    protected ReserveItem(Parcel in) {
        this.reserveItemId = in.readString();
        this.itemId = in.readLong();
        this.itemType = in.readInt();
        this.num = in.readInt();
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.itemSnapshotId = in.readString();
        this.skuList = in.createTypedArrayList(ReserveItemSku.CREATOR);
        this.itemName = in.readString();
        this.originPrice = in.readLong();
        this.realPay = in.readLong();
        this.promotionPrice = in.readLong();
        this.promotionId = in.readLong();
        this.promotionCardNo = in.readString();
        this.promotionType = in.readInt();
        this.promotionValue = in.readInt();
        this.promotionName = in.readString();
        this.technicianId = in.readLong();
        this.technicianName = in.readString();
        this.tags = in.createStringArrayList();
        this.serviceDuration = in.readLong();
        this.consumeAccountNo = in.readString();
        this.consumeAccounts = in.createTypedArrayList(ConsumeAccountEntity.CREATOR);
        this.preparationDuration = in.readLong();
    }

    public static final Creator<ReserveItem> CREATOR = new Creator<ReserveItem>() {
        public ReserveItem createFromParcel(Parcel source) {
            return new ReserveItem(source);
        }

        public ReserveItem[] newArray(int size) {
            return new ReserveItem[size];
        }
    };
}
