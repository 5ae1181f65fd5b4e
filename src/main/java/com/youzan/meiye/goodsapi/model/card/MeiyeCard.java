/*
 * A deprecated card model that keeps card settings, prices and four lists of MeiyeCardRight in
 * private fields with getters and setters. Two derived views read these lists: getMaxDiscountValue
 * scans the discount rights, and getRightsList merges the normal and gift rights. The card crosses
 * component boundaries through Parcel. writeToParcel and the protected Parcel constructor share
 * one fixed field order, and the lists are rebuilt with MeiyeCardRight.CREATOR.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@Keep
public class MeiyeCard implements Parcelable {
    private int allDiscount;
    private int allDiscountValue;
    private int available;
    private String cardAlias;
    private String cardName;
    private int cardType;
    private int deleted;
    private String description;
    private String cardSnapshotId;
    private int free;
    private long id;
    private long kdtId;
    private int onShelve;
    private int onShelveDeptNumber;
    private int supportGroup;
    private long prepaidId;
    private long termDays;
    private int wapShow;
    private long cardId;
    private long cardPrice;
    private long prepaidGiftPrice;
    /**
     * Any of the four right lists may be null. Only discountRightsList feeds getMaxDiscountValue,
     * and only normalRightsList and giftRightsList feed getRightsList.
     */
    private List<MeiyeCardRight> timesRightsList;
    private List<MeiyeCardRight> discountRightsList;
    private List<MeiyeCardRight> giftRightsList;
    private List<MeiyeCardRight> normalRightsList;
    private String qrUrlBase64;
    private String qrUrl;
    private String detailUrl;
    private String bgImg;

    public String getCardSnapshotId() {
        return cardSnapshotId;
    }

    public void setCardSnapshotId(String cardSnapshotId) {
        this.cardSnapshotId = cardSnapshotId;
    }

    /**
     * Starts at 100 and keeps the smallest value among the discount rights, so the result never
     * exceeds 100. A null or empty list, or rights that are all valued 100 or more, gives 100.
     * Example: values 90 and 85 return 85, and values 120 and 95 return 95.
     */
    public long getMaxDiscountValue() {
        long value = 100;
        // The null check is needed because the field has no default, and a null list from the
        // setter or from a parcel would throw in the loop.
        if (getDiscountRightsList() != null && getDiscountRightsList().size() > 0) {
            for (MeiyeCardRight meiyeCardRight : getDiscountRightsList()) {
                // The comparison is strictly less-than, so an equal value leaves the result
                // unchanged, and a negative value would become the result.
                if (meiyeCardRight.getValue() < value) {
                    value = meiyeCardRight.getValue();
                }
            }
        }
        return value;
    }

    public int getAllDiscount() {
        return this.allDiscount;
    }

    public void setAllDiscount(int allDiscount) {
        this.allDiscount = allDiscount;
    }

    public int getAllDiscountValue() {
        return this.allDiscountValue;
    }

    public void setAllDiscountValue(int allDiscountValue) {
        this.allDiscountValue = allDiscountValue;
    }

    public int getAvailable() {
        return this.available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getCardAlias() {
        return this.cardAlias;
    }

    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public String getCardName() {
        return this.cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getCardPrice() {
        return this.cardPrice;
    }

    public void setCardPrice(long cardPrice) {
        this.cardPrice = cardPrice;
    }

    public int getCardType() {
        return this.cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFree() {
        return this.free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKdtId() {
        return this.kdtId;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public int getOnShelve() {
        return this.onShelve;
    }

    public void setOnShelve(int onShelve) {
        this.onShelve = onShelve;
    }

    public long getPrepaidId() {
        return this.prepaidId;
    }

    public void setPrepaidId(long prepaidId) {
        this.prepaidId = prepaidId;
    }

    public long getTermDays() {
        return this.termDays;
    }

    public void setTermDays(long termDays) {
        this.termDays = termDays;
    }

    public int getWapShow() {
        return this.wapShow;
    }

    public void setWapShow(int wapShow) {
        this.wapShow = wapShow;
    }

    public long getCardId() {
        return this.cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public List<MeiyeCardRight> getTimesRightsList() {
        return this.timesRightsList;
    }

    public void setTimesRightsList(List<MeiyeCardRight> timesRightsList) {
        this.timesRightsList = timesRightsList;
    }

    public List<MeiyeCardRight> getDiscountRightsList() {
        return this.discountRightsList;
    }

    public void setDiscountRightsList(List<MeiyeCardRight> discountRightsList) {
        this.discountRightsList = discountRightsList;
    }

    public List<MeiyeCardRight> getGiftRightsList() {
        return this.giftRightsList;
    }

    public void setGiftRightsList(List<MeiyeCardRight> giftRightsList) {
        this.giftRightsList = giftRightsList;
    }

    public String getQrUrlBase64() {
        return this.qrUrlBase64;
    }

    public void setQrUrlBase64(String qrUrlBase64) {
        this.qrUrlBase64 = qrUrlBase64;
    }

    public String getQrUrl() {
        return this.qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public String getDetailUrl() {
        return this.detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * A static accessor that returns the same CREATOR instance Android uses to rebuild the card.
     */
    public static Creator<MeiyeCard> getCREATOR() {
        return CREATOR;
    }

    public List<MeiyeCardRight> getNormalRightsList() {
        return normalRightsList;
    }

    public void setNormalRightsList(List<MeiyeCardRight> normalRightsList) {
        this.normalRightsList = normalRightsList;
    }

    public MeiyeCard() {
    }

    /**
     * @return 包含normal/gift的权益
     */
    public List<MeiyeCardRight> getRightsList() {
        // Builds a new list on each call, holding all normal rights followed by all gift rights;
        // times and discount rights are left out. Adding or removing entries in it does not change
        // the card's own lists, but the right objects themselves are shared. Example: 2 normal
        // rights and 1 gift right give 3 entries, normal ones first.
        List<MeiyeCardRight> meiyeCardRightList = new ArrayList<>();
        // Either list may be null, and a null list is skipped. With both null the result is an
        // empty list, never null.
        if (normalRightsList != null) {
            meiyeCardRightList.addAll(normalRightsList);
        }
        if (giftRightsList != null) {
            meiyeCardRightList.addAll(giftRightsList);
        }
        return meiyeCardRightList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Fields are written in a fixed order that differs from declaration order; for example,
        // onShelveDeptNumber comes right after free. The Parcel constructor reads them in exactly
        // this order, so any change must be made in both places at the same position.
        dest.writeInt(this.allDiscount);
        dest.writeInt(this.allDiscountValue);
        dest.writeInt(this.available);
        dest.writeString(this.cardAlias);
        dest.writeString(this.cardName);
        dest.writeLong(this.cardPrice);
        dest.writeInt(this.cardType);
        dest.writeInt(this.deleted);
        dest.writeString(this.description);
        dest.writeInt(this.free);
        dest.writeInt(this.onShelveDeptNumber);
        dest.writeLong(this.id);
        dest.writeString(this.cardSnapshotId);
        dest.writeLong(this.kdtId);
        dest.writeInt(this.onShelve);
        dest.writeInt(this.supportGroup);
        dest.writeLong(this.prepaidId);
        dest.writeLong(this.termDays);
        dest.writeInt(this.wapShow);
        dest.writeLong(this.cardId);
        dest.writeLong(this.prepaidGiftPrice);
        // writeTypedList records a length before the elements, with -1 for a null list.
        // createTypedArrayList turns that back into null, so null lists stay null after the round
        // trip.
        dest.writeTypedList(this.timesRightsList);
        dest.writeTypedList(this.discountRightsList);
        dest.writeTypedList(this.giftRightsList);
        dest.writeTypedList(this.normalRightsList);
        dest.writeString(this.qrUrlBase64);
        dest.writeString(this.qrUrl);
        dest.writeString(this.detailUrl);
        dest.writeString(this.bgImg);
    }

    /**
     * Android calls createFromParcel to rebuild a card from the bytes that writeToParcel produced,
     * and newArray to size arrays of cards.
     */
    public static final Creator<MeiyeCard> CREATOR = new Creator<MeiyeCard>() {
        @Override
        public MeiyeCard createFromParcel(Parcel parcel) {
            return new MeiyeCard(parcel);
        }

        @Override
        public MeiyeCard[] newArray(int size) {
            return new MeiyeCard[size];
        }
    };

    /**
     * Reads each field with the same type and in the same order as writeToParcel. A mismatch, such
     * as reading a long where an int was written, shifts every later read.
     */
    protected MeiyeCard(android.os.Parcel in) {
        this.allDiscount = in.readInt();
        this.allDiscountValue = in.readInt();
        this.available = in.readInt();
        this.cardAlias = in.readString();
        this.cardName = in.readString();
        this.cardPrice = in.readLong();
        this.cardType = in.readInt();
        this.deleted = in.readInt();
        this.description = in.readString();
        this.free = in.readInt();
        this.onShelveDeptNumber = in.readInt();
        this.id = in.readLong();
        this.cardSnapshotId = in.readString();
        this.kdtId = in.readLong();
        this.onShelve = in.readInt();
        this.supportGroup = in.readInt();
        this.prepaidId = in.readLong();
        this.termDays = in.readLong();
        this.wapShow = in.readInt();
        this.cardId = in.readLong();
        this.prepaidGiftPrice = in.readLong();
        // Each right is rebuilt through MeiyeCardRight.CREATOR, so this step depends on
        // MeiyeCardRight keeping its own write and read order in step.
        this.timesRightsList = in.createTypedArrayList(MeiyeCardRight.CREATOR);
        this.discountRightsList = in.createTypedArrayList(MeiyeCardRight.CREATOR);
        this.giftRightsList = in.createTypedArrayList(MeiyeCardRight.CREATOR);
        this.normalRightsList = in.createTypedArrayList(MeiyeCardRight.CREATOR);
        this.qrUrlBase64 = in.readString();
        this.qrUrl = in.readString();
        this.detailUrl = in.readString();
        this.bgImg = in.readString();
    }

    public int getOnShelveDeptNumber() {
        return onShelveDeptNumber;
    }

    public void setOnShelveDeptNumber(int onShelveDeptNumber) {
        this.onShelveDeptNumber = onShelveDeptNumber;
    }

    public long getPrepaidGiftPrice() {
        return prepaidGiftPrice;
    }

    public void setPrepaidGiftPrice(long prepaidGiftPrice) {
        this.prepaidGiftPrice = prepaidGiftPrice;
    }

    public int getSupportGroup() {
        return supportGroup;
    }

    public void setSupportGroup(int supportGroup) {
        this.supportGroup = supportGroup;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
