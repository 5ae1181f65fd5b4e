/*
 * Models a membership card's full detail as parsed from JSON by Gson, where each SerializedName
 * key binds a public field to a response key, and ships it between Android components as a
 * Parcelable. Many int fields act as flags, and the helper methods read them as true only when
 * they equal 1. Other helpers merge the rights lists and join the selected departments into
 * display-ready forms. writeToParcel and the Parcel constructor mirror each other field for field,
 * including five typed lists whose element classes supply their own CREATORs.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CardDetailEntity implements Parcelable {

    /**
     * Because every field has a SerializedName, a Java field can be renamed without changing the
     * JSON key it binds to, while changing the annotation text does change the key.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("cardId")
    public long cardId;
    @SerializedName("cardAlias")
    public String cardAlias;
    @SerializedName("cardSnapshotId")
    public String cardSnapshotId;
    @SerializedName("cardName")
    public String cardName;
    @SerializedName("cardType")
    public int cardType;
    @SerializedName("cardSubType")
    public int cardSubType;
    @SerializedName("prepaidId")
    public long prepaidId;
    @SerializedName("cardPrice")
    public long cardPrice;
    @SerializedName("wapShow")
    public int wapShow;
    @SerializedName("onShelve")
    public int onShelve;
    @SerializedName("free")
    public int free;
    @SerializedName("available")
    public int available;
    @SerializedName("syncWx")
    public int syncWx;
    @SerializedName("termDays")
    public int termDays;
    @SerializedName("allDiscount")
    public int allDiscount;
    @SerializedName("allDiscountValue")
    public int allDiscountValue;
    @SerializedName("description")
    public String description;
    @SerializedName("syncWxStatus")
    public int syncWxStatus;
    @SerializedName("deleted")
    public int deleted;
    @SerializedName("supportGroup")
    public int supportGroup;
    @SerializedName("hasActiveGroup")
    public int hasActiveGroup;
    @SerializedName("bindNumber")
    public int bindNumber;
    @SerializedName("distinguishAccount")
    public int distinguishAccount;
    @SerializedName("prepaidGiftPrice")
    public long prepaidGiftPrice;
    @SerializedName("bgColor")
    public String bgColor;
    @SerializedName("bgImg")
    public String bgImg;
    @SerializedName("qrUrl")
    public String qrUrl;
    @SerializedName("qrUrlBase64")
    public String qrUrlBase64;
    /**
     * These lists stay null when the JSON lacks them; getAllRightsList, getSelectDeptName and the
     * parcel methods all handle null.
     */
    @SerializedName("normalRightsList")
    public List<CardRightEntity> normalRightsList;
    @SerializedName("giftRightsList")
    public List<CardRightEntity> giftRightsList;
    @SerializedName("selectDeptList")
    public List<CardSelectDept> selectDeptList;
    @SerializedName("bonusAccountRightList")
    public List<CardRightEntity> bonusAccountRightList;
    @SerializedName("capitalAccountRightList")
    public List<CardRightEntity> capitalAccountRightList;
    @SerializedName("selectDeptAll")
    public int selectDeptAll;

    /**
     * Like the other is-helpers below, any value other than 1, including 0 and unexpected codes
     * such as 2, reads as false.
     */
    public boolean isSyncWx() {
        return syncWx == 1;
    }

    public boolean isWapShow() {
        return wapShow == 1;
    }

    public boolean isOnShelve() {
        return onShelve == 1;
    }

    public boolean isFree() {
        return free == 1;
    }

    public boolean isDeleted() {
        return deleted == 1;
    }

    public boolean isAllDiscount() {
        return allDiscount == 1;
    }

    public boolean isDistinguishAccount() {
        return distinguishAccount == 1;
    }

    /**
     * Builds a new list on each call, with normal rights first and gift rights after, skipping
     * whichever list is null. With two normal rights and one gift right it returns three items in
     * that order. Bonus and capital account rights are not included, and changing the returned
     * list leaves the entity's own lists untouched.
     */
    public List<CardRightEntity> getAllRightsList() {
        List<CardRightEntity> ret = new ArrayList<>();
        if (normalRightsList != null) {
            ret.addAll(normalRightsList);
        }
        if (giftRightsList != null) {
            ret.addAll(giftRightsList);
        }
        return ret;
    }

    /**
     * cardType 为 1 且 cardSubType 为 102
     *
     * @return 是否是共享时间卡
     */
    public boolean isShareTimeCard() {
        return (cardType == 1 && cardSubType == 102);
    }

    /**
     * cardType 为 1 且 cardSubType 为 101
     *
     * @return 是否是不限时卡
     */
    public boolean isNoLimitedTimeCard() {
        return (cardType == 1 && cardSubType == 101);
    }

    /**
     * Depends on selectDeptAll alone and never looks at selectDeptList, so the two can hold
     * unrelated values.
     */
    public boolean isSelectAllDept() {
        return selectDeptAll == 1;
    }

    /**
     * Joins department names with a bare comma and no space, so departments A and B give "A,B". A
     * null or empty list gives the empty string.
     */
    public String getSelectDeptName() {
        String ret = "";
        if (selectDeptList != null && !selectDeptList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectDeptList.size(); i++) {
                if (i != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(selectDeptList.get(i).deptName);
            }
            ret = stringBuilder.toString();
        }

        return ret;
    }

    /**
     * Leaves every number at 0 and every reference at null until Gson or the caller fills the
     * public fields.
     */
    public CardDetailEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are matched purely by position, so this sequence of longs, ints, strings and
        // lists must stay identical to the reads in the Parcel constructor. New fields are easiest
        // to add at the end of both methods.
        dest.writeLong(this.id);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.cardId);
        dest.writeString(this.cardAlias);
        dest.writeString(this.cardSnapshotId);
        dest.writeString(this.cardName);
        dest.writeInt(this.cardType);
        dest.writeInt(this.cardSubType);
        dest.writeLong(this.prepaidId);
        dest.writeLong(this.cardPrice);
        dest.writeInt(this.wapShow);
        dest.writeInt(this.onShelve);
        dest.writeInt(this.free);
        dest.writeInt(this.available);
        dest.writeInt(this.syncWx);
        dest.writeInt(this.termDays);
        dest.writeInt(this.allDiscount);
        dest.writeInt(this.allDiscountValue);
        dest.writeString(this.description);
        // deleted is written here and read in the constructor at the same position, so it keeps
        // its value after a parcel round trip.
        dest.writeInt(this.deleted);
        dest.writeInt(this.syncWxStatus);
        dest.writeInt(this.supportGroup);
        dest.writeInt(this.hasActiveGroup);
        dest.writeInt(this.bindNumber);
        dest.writeInt(this.distinguishAccount);
        dest.writeLong(this.prepaidGiftPrice);
        dest.writeString(this.bgColor);
        dest.writeString(this.bgImg);
        dest.writeString(this.qrUrl);
        dest.writeString(this.qrUrlBase64);
        // writeTypedList records a null list as a length of -1, which createTypedArrayList turns
        // back into null, so an absent list stays distinct from an empty one after the round trip.
        dest.writeTypedList(this.normalRightsList);
        dest.writeTypedList(this.giftRightsList);
        dest.writeTypedList(this.selectDeptList);
        dest.writeTypedList(this.bonusAccountRightList);
        dest.writeTypedList(this.capitalAccountRightList);
        dest.writeInt(this.selectDeptAll);
    }

    /**
     * Reads back in exactly the order of writeToParcel. Each typed list is rebuilt through its
     * element class's CREATOR, so those classes must also write and read their own fields
     * symmetrically.
     */
    protected CardDetailEntity(Parcel in) {
        this.id = in.readLong();
        this.kdtId = in.readLong();
        this.cardId = in.readLong();
        this.cardAlias = in.readString();
        this.cardSnapshotId = in.readString();
        this.cardName = in.readString();
        this.cardType = in.readInt();
        this.cardSubType = in.readInt();
        this.prepaidId = in.readLong();
        this.cardPrice = in.readLong();
        this.wapShow = in.readInt();
        this.onShelve = in.readInt();
        this.free = in.readInt();
        this.available = in.readInt();
        this.syncWx = in.readInt();
        this.termDays = in.readInt();
        this.allDiscount = in.readInt();
        this.allDiscountValue = in.readInt();
        this.description = in.readString();
        this.deleted = in.readInt();
        this.syncWxStatus = in.readInt();
        this.supportGroup = in.readInt();
        this.hasActiveGroup = in.readInt();
        this.bindNumber = in.readInt();
        this.distinguishAccount = in.readInt();
        this.prepaidGiftPrice = in.readLong();
        this.bgColor = in.readString();
        this.bgImg = in.readString();
        this.qrUrl = in.readString();
        this.qrUrlBase64 = in.readString();
        this.normalRightsList = in.createTypedArrayList(CardRightEntity.CREATOR);
        this.giftRightsList = in.createTypedArrayList(CardRightEntity.CREATOR);
        this.selectDeptList = in.createTypedArrayList(CardSelectDept.CREATOR);
        this.bonusAccountRightList = in.createTypedArrayList(CardRightEntity.CREATOR);
        this.capitalAccountRightList = in.createTypedArrayList(CardRightEntity.CREATOR);
        this.selectDeptAll = in.readInt();
    }

    /**
     * Android uses this to recreate card details, and arrays of them, from a Parcel.
     */
    public static final Creator<CardDetailEntity> CREATOR = new Creator<CardDetailEntity>() {
        @Override
        public CardDetailEntity createFromParcel(Parcel source) {
            return new CardDetailEntity(source);
        }

        @Override
        public CardDetailEntity[] newArray(int size) {
            return new CardDetailEntity[size];
        }
    };
}
