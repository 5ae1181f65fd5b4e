/*
 * Holds one membership card a member owns, with its nested list of card rights, mapped from JSON
 * by Gson through the @SerializedName keys and passed between Android components as a Parcelable.
 * A Parcel carries no field names, so writeToParcel and the Parcel constructor must visit the
 * fields in exactly the same order and with the same widths. CREATOR is what Android calls to
 * rebuild the object. The nested CardRightListEntity keeps the same write/read contract and
 * travels inside the outer parcel through writeList and readList.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 会员持有的会员卡信息集合
 *
 */
@Keep
public class MemberCardListEntity implements Parcelable {

    /**
     * cardName : 黄金会员卡
     * kdtId : 0
     * allDiscount : 0
     * cardType : 1
     * description : string
     * cardPrice : 0
     * cardNo : string
     * cardId : 0
     * cardAlias : string
     * id : 0
     * prepayId : 0
     * allDiscountValue : 0
     * termEndAt : 0
     * cardRightList : [{"gift":1,"rightsType":1,"rightsId":0,"remainValue":0,"goodsId":0,"value":0}]
     */

    @SerializedName("cardName")
    public String cardName;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("allDiscount")
    public int allDiscount;
    @SerializedName("cardType")
    public int cardType;
    @SerializedName("description")
    public String description;
    @SerializedName("cardPrice")
    public long cardPrice;
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("cardId")
    public long cardId;
    @SerializedName("cardAlias")
    public String cardAlias;
    @SerializedName("id")
    public long id;
    @SerializedName("prepayId")
    public int prepayId;
    @SerializedName("allDiscountValue")
    public long allDiscountValue;
    @SerializedName("termEndAt")
    public long termEndAt;
    @SerializedName("cardRightList")
    public List<CardRightListEntity> cardRightList;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout, and the Parcel constructor reads the same
        // sequence. Adding, removing or reordering a field in only one place makes every later
        // value come from the wrong position.
        dest.writeString(this.cardName);
        dest.writeLong(this.kdtId);
        dest.writeInt(this.allDiscount);
        dest.writeInt(this.cardType);
        dest.writeString(this.description);
        dest.writeLong(this.cardPrice);
        dest.writeString(this.cardNo);
        dest.writeLong(this.cardId);
        dest.writeString(this.cardAlias);
        dest.writeLong(this.id);
        dest.writeInt(this.prepayId);
        dest.writeLong(this.allDiscountValue);
        dest.writeLong(this.termEndAt);
        // writeList stores each right together with its class name, which is why the read side
        // passes the nested class's loader.
        dest.writeList(cardRightList);
    }

    /**
     * Leaves every field at its Java default (null or 0) for callers or a JSON mapper to fill.
     */
    public MemberCardListEntity() {
    }

    /**
     * CREATOR calls this. It reads back what writeToParcel wrote, int for int and long for long,
     * so changing a type on one side only misaligns the rest of the stream.
     */
    protected MemberCardListEntity(Parcel in) {
        this.cardName = in.readString();
        this.kdtId = in.readLong();
        this.allDiscount = in.readInt();
        this.cardType = in.readInt();
        this.description = in.readString();
        this.cardPrice = in.readLong();
        this.cardNo = in.readString();
        this.cardId = in.readLong();
        this.cardAlias = in.readString();
        this.id = in.readLong();
        this.prepayId = in.readInt();
        this.allDiscountValue = in.readLong();
        this.termEndAt = in.readLong();
        // The list is created here and filled in place by readList. cardRightList is therefore
        // never null after unparcelling, even if it was null when written.
        this.cardRightList = new ArrayList<>();
        in.readList(this.cardRightList, CardRightListEntity.class.getClassLoader());
    }

    /**
     * Android looks this static field up by name when recreating the object. The typed helper
     * methods build the instance and the array, and the overridden methods return them as Object.
     */
    public static final Creator<MemberCardListEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberCardList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberCardListArray(size);
        }

        public MemberCardListEntity parseMemberCardList(Parcel source) {
            return new MemberCardListEntity(source);
        }

        public MemberCardListEntity[] newMemberCardListArray(int size) {
            return new MemberCardListEntity[size];
        }
    };

    /**
     * One right attached to a card. It is written inside its parent's parcel, so its field order
     * is part of the parent's layout too.
     */
    public static class CardRightListEntity implements Parcelable {
        /**
         * gift : 1
         * rightsType : 1
         * rightsId : 0
         * remainValue : 0
         * goodsId : 0
         * value : 0
         */

        @SerializedName("gift")
        public int gift;
        @SerializedName("rightsType")
        public int rightsType;
        @SerializedName("rightsId")
        public long rightsId;
        @SerializedName("remainValue")
        public long remainValue;
        @SerializedName("goodsId")
        public long goodsId;
        @SerializedName("value")
        public long value;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same rule as the outer class: the Parcel constructor reads these six values in
            // exactly this sequence.
            dest.writeInt(this.gift);
            dest.writeInt(this.rightsType);
            dest.writeLong(this.rightsId);
            dest.writeLong(this.remainValue);
            dest.writeLong(this.goodsId);
            dest.writeLong(this.value);
        }

        public CardRightListEntity() {
        }

        protected CardRightListEntity(Parcel in) {
            this.gift = in.readInt();
            this.rightsType = in.readInt();
            this.rightsId = in.readLong();
            this.remainValue = in.readLong();
            this.goodsId = in.readLong();
            this.value = in.readLong();
        }

        /**
         * readList reaches this creator through the class loader that the outer constructor passes
         * when rebuilding each right.
         */
        public static final Creator<CardRightListEntity> CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return parseCardRightList(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newCardRightListArray(size);
            }

            public CardRightListEntity parseCardRightList(Parcel source) {
                return new CardRightListEntity(source);
            }

            public CardRightListEntity[] newCardRightListArray(int size) {
                return new CardRightListEntity[size];
            }
        };
    }
}
