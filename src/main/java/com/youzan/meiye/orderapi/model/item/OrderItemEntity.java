/*
 * Models one order line: identity, quantity, long price amounts, the technicians, salespeople,
 * specifications and consumption accounts attached to it, and the promotion applied. The pricing
 * helpers combine originPrice, num, the private per-unit promotionPrice and realPay.
 * getTotalPromotionPrice scales the unit promotion by num, getOperatePrice derives the gap between
 * what was paid and the discounted total, and isPay forces that gap to zero. The display helpers
 * turn the lists and promotion fields into strings, using the AppHolder context for resources.
 * Each public constructor sets stage to 1, and stage 0 marks a subscribe line. writeToParcel and
 * the Parcel constructor share one field order.
 */
package com.youzan.meiye.orderapi.model.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.orderapi.R;

import java.util.List;

@Keep
public class OrderItemEntity implements Parcelable {

    public long itemId;
    public long goodsId;
    public long skuId;
    public String itemName;
    public String itemAlias;
    public String imageUrl;
    public int itemType;
    public int num;
    public long reservePrice;
    public long prepaidGiftPrice;
    public int stage;
    public long originPrice;
    public long realPay;
    public String itemSnapshotId;
    public String accountNo; //消费账户外部单号
    public String consumeAccountNo; //商品消费账户号
    public List<SalesmenEntity> salesmen;
    public List<ConsumeAccountEntity> consumeAccounts;
    public List<OrderTechnicianEntity> technicians;
    public long promotionId;
    public String promotionName;
    public int promotionType;
    public String promotionCardNo;
    /**
     * This stored amount is separate from getOperatePrice(), which computes its value from the
     * prices instead of reading this field. Only getSinglePrice and the Parcel methods use the
     * field.
     */
    public long operatePrice;
    /**
     * Per-unit amount, kept private so it is reached through setUnitPromotionPrice and
     * getUnitPromotionPrice. getTotalPromotionPrice scales it by num only when promotionType is
     * positive.
     */
    private long promotionPrice;
    public int promotionValue;
    public List<SpecificationEntity> specifications;

    public OrderItemExtInfoEntity extInfo;

    /**
     * Boxed so it can be null. It is parceled with writeValue and readValue, which carry null
     * through.
     */
    public Long index;
    public long expireTime; // item有效期
    public int payState;

    /**
     * Starting at stage 1 means a new line is not a subscribe line, since isSubscribe tests stage
     * == 0.
     */
    public OrderItemEntity() {
        this.stage = 1;
    }

    public boolean hasTechnician() {
        // Only the first technician is inspected: the line has a technician when that entry's id
        // is positive, whatever the later entries hold.
        return technicians != null && technicians.size() > 0 && technicians.get(0).id > 0;
    }

    public boolean hasSaleMan() {
        // Likewise, only the first salesman's name decides. A null or empty list gives false.
        return salesmen != null && salesmen.size() > 0 && !TextUtils.isEmpty(salesmen.get(0).name);
    }

    public OrderItemEntity(long originPrice) {
        // itemType 7 is the value isDirectCash tests. realPay starts equal to originPrice, so
        // getOperatePrice is 0 for num 1 with no promotion.
        this.itemType = 7;
        this.stage = 1;
        this.num = 1;
        this.originPrice = originPrice;
        this.realPay = originPrice;
    }

    public OrderItemEntity(long itemId, int itemType, long originPrice) {
        this.itemType = itemType;
        this.stage = 1;
        this.num = 1;
        this.itemId = itemId;
        this.originPrice = originPrice;
        this.realPay = originPrice;
    }

    public OrderItemEntity(long itemId, String itemSnapshotId, int itemType, long originPrice, long realPay, List<SalesmenEntity> salesmenEntities) {
        this.itemType = itemType;
        this.stage = 1;
        this.num = 1;
        this.itemId = itemId;
        this.originPrice = originPrice;
        this.realPay = realPay;
        this.salesmen = salesmenEntities;
        this.itemSnapshotId = itemSnapshotId;
    }

    @Deprecated
    public OrderItemEntity(long itemId, long originPrice) {
        // itemType 4 makes isBanka return true.
        this.itemType = 4;
        this.stage = 1;
        this.num = 1;
        this.itemId = itemId;
        this.originPrice = originPrice;
        this.realPay = originPrice;
    }

    /**
     * 查看是否设置营销优惠
     */
    public boolean hasGoodsPromotion() {
        // True when a promotion type is set or when the computed getOperatePrice is non-zero, so a
        // manual price change alone also counts. A paid line gets 0 from getOperatePrice and so
        // depends on promotionType alone.
        return promotionType > 0 || getOperatePrice() != 0;
    }

    /**
     * Most listed types ignore promotionName and build a default label from promotionValue, shown
     * as a count, as a discount through formatDiscount, or as an amount through
     * centsToYuanWithUnit. Type 101 uses its default only when promotionName is empty. Every
     * unlisted type returns promotionName as is, possibly null.
     */
    public String getPromotionNameWithDefault() {

        Context context = AppHolder.getInstance().getContext();
        if (promotionType == 100) {
            return context.getString(R.string.goods_promotion_name_ex_price_default);
        } else if (promotionType == 1) {
            return context.getString(R.string.goods_promotion_name_card_times_default, promotionValue);
        } else if (promotionType == 2) {
            return context.getString(R.string.goods_promotion_name_card_rate_default, com.youzan.meiye.base.utils.StringUtils.formatDiscount(promotionValue));
        } else if ((promotionType == 11) || (promotionType == 21)) {
            return context.getString(R.string.goods_promotion_name_member_level_default, com.youzan.meiye.base.utils.StringUtils.formatDiscount(promotionValue));
        } else if ((promotionType == 22)) {
            return context.getString(R.string.goods_promotion_name_member_price_discount, com.youzan.meiye.base.utils.StringUtils.formatDiscount(promotionValue));
        } else if ((promotionType == 23)) {
            return context.getString(R.string.goods_promotion_name_member_price_fixed_price, AmountUtil.centsToYuanWithUnit(promotionValue));
        } else if (promotionType == 4) {
            return context.getString(R.string.goods_promotion_name_special_price, AmountUtil.centsToYuanWithUnit(promotionValue));
        } else if (promotionType == 5) {
            return context.getString(R.string.goods_promotion_name_import_time_default, promotionValue);
        } else if (promotionType == 7) {
            return context.getString(R.string.goods_promotion_name_import_discount_default, com.youzan.meiye.base.utils.StringUtils.formatDiscount(promotionValue));
        } else if (promotionType == 6) {
            return context.getString(R.string.goods_promotion_name_gift_times_default, promotionValue);
        } else if (promotionType == 9) {
            return context.getString(R.string.goods_promotion_name_points_gift, promotionValue);
        } else if (promotionType == 101 && TextUtils.isEmpty(promotionName)) {
            return context.getString(R.string.goods_promotion_name_group_default);
        } else if (promotionType == 53) {
            return context.getString(R.string.goods_promotion_name_exchange_coupon_default);
        } else {
            return promotionName;
        }

    }


    public void setUnitPromotionPrice(long promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public long getUnitPromotionPrice() {
        return this.promotionPrice;
    }

    public long getTotalPromotionPrice() {
        // A non-positive promotionType returns promotionPrice unscaled. Example: promotionPrice
        // 500 and num 3 give 500 when promotionType is 0 and 1500 when it is 2.
        if (promotionType <= 0) {
            return promotionPrice;
        }
        return promotionPrice * num;
    }

    @Deprecated
    public long getOperatePay() {
        // Same amount as getOperatePrice with the opposite sign.
        return isPay() ? 0 : (originPrice - promotionPrice) * num - realPay;
    }
    /**
     * 获得营销差价总和
     * 差值价 = 实付 - 折后价
     */
    public long getOperatePrice() {
        // Example: originPrice 5000, promotionPrice 500, num 2 and realPay 8000 give 8000 - 4500*2
        // = -1000. A line for which isPay is true yields 0. Here promotionPrice is multiplied by
        // num whatever promotionType is.
        return isPay() ? 0 : realPay - (originPrice - promotionPrice) * num;
    }

    public String getOperatePriceStr() {
        long operatePrice = getOperatePrice();
        // The sign is added by hand and only the magnitude is formatted. With the example above,
        // -1000 becomes "-" followed by centsToYuanWithUnit(1000), and 0 gives an empty string.
        if (operatePrice < 0) {
            return "-" + AmountUtil.centsToYuanWithUnit(Math.abs(operatePrice));
        } else if (operatePrice > 0) {
            return "+" + AmountUtil.centsToYuanWithUnit(operatePrice);
        } else {
            return "";
        }
    }

    public String getTechNameStr(boolean showTotal) {
        String techStr = "";
        if (technicians != null && !technicians.isEmpty()) {
            // With several technicians, showTotal shows only the first name followed by "...".
            // Otherwise all names are joined with "、", and a null name among them is appended as
            // "null". A lone technician with an empty name shows "-", and a null or empty list
            // gives "".
            if (technicians.size() > 1) {
                StringBuilder builder = new StringBuilder();
                if (showTotal) {
                    builder.append(technicians.get(0).name).append("...");
                } else {
                    for (int i = 0; i < technicians.size(); i++) {
                        builder.append(technicians.get(i).name);
                        if (i != technicians.size() - 1) {
                            builder.append("、");
                        }
                    }
                }
                techStr = builder.toString();

            } else {
                techStr = TextUtils.isEmpty(technicians.get(0).name) ? "-" : technicians.get(0).name;
            }
        }
        return techStr;
    }

    /**
     * Same rules as getTechNameStr, applied to salesmen, with addMoreFormat playing the role of
     * showTotal.
     */
    public String getSalesManNameStr(boolean addMoreFormat) {
        String salesman = "";
        if (salesmen != null && !salesmen.isEmpty()) {
            if (salesmen.size() > 1) {
                StringBuilder builder = new StringBuilder();
                if (addMoreFormat) {
                    builder.append(salesmen.get(0).name).append("...");
                } else {
                    for (int i = 0; i < salesmen.size(); i++) {
                        builder.append(salesmen.get(i).name);
                        if (i != salesmen.size() - 1) {
                            builder.append("、");
                        }
                    }
                }
                salesman = builder.toString();
            } else {
                salesman = TextUtils.isEmpty(salesmen.get(0).name) ? "-" : salesmen.get(0).name;
            }
        }
        return salesman;
    }

    public String getTechNameWithNum() {
        String techNum = "";
        if (technicians != null && technicians.size() >= 1) {
            if (technicians.size() > 1) {
                // The first name and the list size fill the order_tech_with_name resource. A
                // single technician's name is returned without that resource, and a null or empty
                // list gives "".
                techNum = AppHolder.getInstance().getContext().getString(R.string.order_tech_with_name, technicians.get(0).name, technicians.size());
            } else {
                techNum = technicians.get(0).name;
            }
        }
        return techNum;
    }

    /**
     * @param separator separator between name
     * @return all technician names joined by the separator
     */
    public String getAllTechNameStr(String separator) {
        StringBuilder builder = new StringBuilder();
        if (technicians != null && !technicians.isEmpty()) {
            for (int i = 0; i < technicians.size(); i++) {
                builder.append(technicians.get(i).name);
                if (i != technicians.size() - 1) {
                    builder.append(separator);
                }
            }
        }
        return builder.toString();
    }

    public String getNameWithSkuName() {
        // Example: itemName "Cut" with specification values "Long" and "Dyed" gives "Cut | Long |
        // Dyed". With no specifications only itemName is returned.
        String name = getSkuStr();
        if (name.isEmpty()) {
            return itemName;
        } else {
            return itemName + " | " + name;
        }
    }

    public String getSkuStr() {
        StringBuilder builder = new StringBuilder();
        if (specifications != null) {
            for (int i = 0; i < specifications.size(); i++) {
                if (i != 0) {
                    builder.append(" | ");
                }
                builder.append(specifications.get(i).value);
            }
        }
        return builder.toString();
    }

    public String getPrice() {
        return AmountUtil.centsToYuanLong(originPrice);
    }

    public String getSinglePrice() {
        // Subtracts the unit promotion and the stored operatePrice spread over num. Integer
        // division truncates and needs num to be non-zero. Example: originPrice 5000,
        // promotionPrice 500, operatePrice -1000 and num 2 give 5000 - 500 + 500 = 5000 before
        // formatting.
        return AmountUtil.centsToYuanLong(originPrice - promotionPrice - operatePrice / num);
    }

    public long getOriginPriceWithNum() {
        return originPrice * num;
    }

    public long getRealPriceWithNum() {
        // Unlike getOperatePrice, this ignores realPay: it is originPrice*num minus
        // getTotalPromotionPrice.
        return originPrice * num - getTotalPromotionPrice();
    }

    public boolean isPay() {
        // A line is paid when payState is 1, or when it is a subscribe line (stage 0) whose
        // discounted total equals reservePrice. Example: originPrice 10000, num 2, promotionType 1
        // and promotionPrice 1000 give 20000 - 2000 = 18000, so stage 0 with reservePrice 18000
        // counts as paid.
        return payState == 1 || (isSubscribe() && originPrice * num - getTotalPromotionPrice() == reservePrice);
    }

    public boolean isProduct() {
        return itemType == 8;
    }

    public boolean isBanka() {
        return itemType == 2 || itemType == 3 || itemType == 4;
    }

    public boolean isTogetherPromotionType() {
        return promotionType == 103 || promotionType == 102 || promotionType == 104;
    }

    public boolean isGroupPromotionType() {
        return promotionType == 101;
    }

    public boolean isGroupDriver() {
        // Requires promotionType 101 and a promotionName that contains the localized
        // goods_promotion_name_group_driver_key_default text. A null promotionName gives false.
        String groupDriver = AppHolder.getInstance().getContext().getString(R.string.goods_promotion_name_group_driver_key_default);
        return promotionName != null && promotionName.contains(groupDriver) && isGroupPromotionType();
    }

    public boolean isDirectCash() {
        return itemType == 7;
    }

    public boolean isSubscribe() {
        return stage == 0;
    }

    /**
     * Stricter than isSubscribe: it also needs a positive reservePrice.
     */
    public boolean isSubscribePaid() {
        return stage == 0 && reservePrice > 0;
    }

    /**
     * Joins consumeAccountNo with the type of the first consume account, for example "A1|3". A
     * null consumeAccountNo shows up as "null" through string concatenation.
     */
    public String getAccountKey() {
        return consumeAccountNo + "|" + getAccountType();
    }

    public int getAccountType() {
        // The type comes only from the first consume account and is 0 when the list is null or
        // empty.
        return consumeAccounts != null && consumeAccounts.size() > 0 ? consumeAccounts.get(0).getAccountType() : 0;
    }

    /**
     * 判断定金是否抵扣
     *
     * @return true = 抵扣, false = 没有抵扣
     */
    public boolean isPromotionUsedInSubscribe() {
        // Without extInfo the deposit is treated as not deducted.
        if (extInfo != null) {
            return extInfo.isPromotionUsed();
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the Parcel layout the constructor below reads back. The lists pair
     * writeTypedList with createTypedArrayList and each element type's CREATOR, and
     * writeParcelable lets extInfo be null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.itemId);
        out.writeInt(this.itemType);
        out.writeString(this.itemName);
        out.writeString(this.itemAlias);
        out.writeLong(this.goodsId);
        out.writeLong(this.skuId);
        out.writeInt(this.num);
        out.writeLong(this.originPrice);
        out.writeLong(this.realPay);
        out.writeInt(this.payState);
        out.writeLong(this.promotionId);
        out.writeString(this.promotionName);
        out.writeInt(this.promotionType);
        out.writeString(this.promotionCardNo);
        out.writeLong(this.operatePrice);
        out.writeLong(this.promotionPrice);
        out.writeInt(this.promotionValue);
        out.writeLong(this.reservePrice);
        out.writeLong(this.prepaidGiftPrice);
        out.writeString(this.itemSnapshotId);
        out.writeTypedList(technicians);
        out.writeTypedList(salesmen);
        out.writeTypedList(specifications);
        out.writeTypedList(consumeAccounts);
        out.writeInt(this.stage);
        out.writeString(this.imageUrl);
        out.writeValue(this.index);
        out.writeLong(this.expireTime);
        out.writeString(this.accountNo);
        out.writeString(this.consumeAccountNo);
        out.writeParcelable(this.extInfo, flags);
    }

    protected OrderItemEntity(Parcel in) {
        this.itemId = in.readLong();
        this.itemType = in.readInt();
        this.itemName = in.readString();
        this.itemAlias = in.readString();
        this.goodsId = in.readLong();
        this.skuId = in.readLong();
        this.num = in.readInt();
        this.originPrice = in.readLong();
        this.realPay = in.readLong();
        this.payState = in.readInt();
        this.promotionId = in.readLong();
        this.promotionName = in.readString();
        this.promotionType = in.readInt();
        this.promotionCardNo = in.readString();
        this.operatePrice = in.readLong();
        this.promotionPrice = in.readLong();
        this.promotionValue = in.readInt();
        this.reservePrice = in.readLong();
        this.prepaidGiftPrice = in.readLong();
        this.itemSnapshotId = in.readString();
        this.technicians = in.createTypedArrayList(OrderTechnicianEntity.CREATOR);
        this.salesmen = in.createTypedArrayList(SalesmenEntity.CREATOR);
        this.specifications = in.createTypedArrayList(SpecificationEntity.CREATOR);
        this.consumeAccounts = in.createTypedArrayList(ConsumeAccountEntity.CREATOR);
        this.stage = in.readInt();
        this.imageUrl = in.readString();
        // readValue returns Object, so the cast restores the nullable Long written by writeValue.
        this.index = (Long) in.readValue(Long.class.getClassLoader());
        this.expireTime = in.readLong();
        this.accountNo = in.readString();
        this.consumeAccountNo = in.readString();
        this.extInfo = in.readParcelable(OrderItemExtInfoEntity.class.getClassLoader());
    }

    public static final Creator<OrderItemEntity> CREATOR = new Creator<OrderItemEntity>() {
        @Override
        public OrderItemEntity createFromParcel(Parcel in) {
            return new OrderItemEntity(in);
        }

        @Override
        public OrderItemEntity[] newArray(int size) {
            return new OrderItemEntity[size];
        }
    };
}
