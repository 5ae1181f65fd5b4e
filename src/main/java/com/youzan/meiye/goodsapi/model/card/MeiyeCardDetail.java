/*
 * A card detail model that keeps settings, prices, a list of CardRightEntity rights and a QR url
 * behind getters and setters. isOnShelve, isWapShow and isSyncWx turn the int flags into booleans.
 * It is parcelable, with writeToParcel and the protected Parcel constructor sharing one field
 * order. GoodsSendCardEntity extends it and appends its own field after these.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MeiyeCardDetail implements Parcelable {
    private int allDiscount;
    private int available;
    private int bindNumber;
    private String cardAlias;
    private long cardId;
    private String cardName;
    private long cardPrice;
    private long prepaidGiftPrice;
    /**
     * Unlike the lists in MeiyeCard, this one is parceled with writeList and readList rather than
     * typed lists, so a null list comes back as an empty list after the round trip.
     */
    private List<CardRightEntity> memberCardRightsVOList;
    private int cardType;
    private int deleted;
    private String description;
    private String cardSnapshotId;
    private int free;
    private long id;
    private long kdtId;
    private int onShelve;
    private long prepaidId;
    /**
     * Held as an int here, while MeiyeCard keeps termDays as a long; the parcel methods use
     * writeInt and readInt to match.
     */
    private int termDays;
    private int wapShow;
    /**
     * 卡同步到微信的标识，1为同步微信
     */
    private int syncWx;
    private String qrUrl;

    public long getPrepaidGiftPrice() {
        return prepaidGiftPrice;
    }

    public void setPrepaidGiftPrice(long prepaidGiftPrice) {
        this.prepaidGiftPrice = prepaidGiftPrice;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public List<CardRightEntity> getMemberCardRightsVOList() {
        return memberCardRightsVOList;
    }

    public void setMemberCardRightsVOList(List<CardRightEntity> memberCardRightsVOList) {
        this.memberCardRightsVOList = memberCardRightsVOList;
    }

    public int getAllDiscount() {
        return this.allDiscount;
    }

    public void setAllDiscount(int allDiscount) {
        this.allDiscount = allDiscount;
    }

    public int getAvailable() {
        return this.available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(int bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getCardAlias() {
        return this.cardAlias;
    }

    public void setCardAlias(String cardAlias) {
        this.cardAlias = cardAlias;
    }

    public long getCardId() {
        return this.cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return this.cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public long getCardPrice() {
        return cardPrice;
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

    /**
     * True only for the value 1; 0, 2 or any other value counts as not on shelf.
     */
    public boolean isOnShelve(){
        return onShelve == 1;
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

    public int getTermDays() {
        return this.termDays;
    }

    public void setTermDays(int termDays) {
        this.termDays = termDays;
    }

    public int getWapShow() {
        return this.wapShow;
    }

    /**
     * Follows the same rule as isOnShelve: only 1 is true.
     */
    public boolean isWapShow(){
        return wapShow == 1;
    }

    public void setWapShow(int wapShow) {
        this.wapShow = wapShow;
    }

    public int getSyncWx() {
        return syncWx;
    }

    public void setSyncWx(int syncWx) {
        this.syncWx = syncWx;
    }

    /**
     * 是否同步微信卡包
     */
    public boolean isSyncWx() {
        return syncWx == 1;
    }

    public MeiyeCardDetail() {
    }

    public String getCardSnapshotId() {
        return cardSnapshotId;
    }

    public void setCardSnapshotId(String cardSnapshotId) {
        this.cardSnapshotId = cardSnapshotId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order here defines the parcel layout, and the constructor reads the same fields in
        // the same sequence. GoodsSendCardEntity writes its extra field after this method returns,
        // so a field appended here also moves where the subclass's field sits, and both readers
        // must follow.
        dest.writeInt(this.allDiscount);
        dest.writeInt(this.available);
        dest.writeInt(this.bindNumber);
        dest.writeString(this.cardAlias);
        dest.writeLong(this.cardId);
        dest.writeString(this.cardName);
        dest.writeLong(this.cardPrice);
        dest.writeLong(this.prepaidGiftPrice);
        // writeList writes a length (-1 for null) and then writes each element with a type tag
        // through Parcel's generic value writer.
        dest.writeList(this.memberCardRightsVOList);
        dest.writeInt(this.cardType);
        dest.writeInt(this.deleted);
        dest.writeString(this.description);
        dest.writeInt(this.free);
        dest.writeLong(this.id);
        dest.writeLong(this.kdtId);
        dest.writeInt(this.onShelve);
        dest.writeLong(this.prepaidId);
        dest.writeInt(this.termDays);
        dest.writeInt(this.wapShow);
        dest.writeString(this.qrUrl);
        dest.writeInt(this.syncWx);
        dest.writeString(this.cardSnapshotId);
    }

    /**
     * Android uses this to rebuild a plain MeiyeCardDetail. GoodsSendCardEntity has its own
     * CREATOR, so rebuilding a parceled subclass with this one would leave its extra string
     * unread.
     */
    public static final Creator<MeiyeCardDetail> CREATOR = new Creator<MeiyeCardDetail>() {
        @Override
        public MeiyeCardDetail createFromParcel(Parcel parcel) {
            return new MeiyeCardDetail(parcel);
        }

        @Override
        public MeiyeCardDetail[] newArray(int size) {
            return new MeiyeCardDetail[size];
        }
    };

    /**
     * Protected so the subclass can call it through super(in) and then continue reading from where
     * this constructor stops.
     */
    protected MeiyeCardDetail(android.os.Parcel in) {
        this.allDiscount = in.readInt();
        this.available = in.readInt();
        this.bindNumber = in.readInt();
        this.cardAlias = in.readString();
        this.cardId = in.readLong();
        this.cardName = in.readString();
        this.cardPrice = in.readLong();
        this.prepaidGiftPrice = in.readLong();
        // readList fills an existing list instead of returning one, so a fresh ArrayList is
        // created first. The CardRightEntity class loader lets Parcel find the element class when
        // it rebuilds the entries.
        this.memberCardRightsVOList = new ArrayList<>();
        in.readList(this.memberCardRightsVOList, CardRightEntity.class.getClassLoader());
        this.cardType = in.readInt();
        this.deleted = in.readInt();
        this.description = in.readString();
        this.free = in.readInt();
        this.id = in.readLong();
        this.kdtId = in.readLong();
        this.onShelve = in.readInt();
        this.prepaidId = in.readLong();
        this.termDays = in.readInt();
        this.wapShow = in.readInt();
        this.qrUrl = in.readString();
        this.syncWx = in.readInt();
        this.cardSnapshotId = in.readString();
    }
}
