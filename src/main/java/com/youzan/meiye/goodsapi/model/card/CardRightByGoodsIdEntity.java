/*
 * Represents one card right usable for a given goods item, with its remaining value, validity
 * window, source and account details, and passes it between Android components as a Parcelable. A
 * nested PersonMemberCardVO carries the card's type and level and is parceled as a nested
 * Parcelable. isSameRight decides whether two instances are the same right by comparing only
 * rightId and sourceId. writeToParcel and the Parcel constructor share one fixed field order,
 * which differs from declaration order.
 */
package com.youzan.meiye.goodsapi.model.card;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CardRightByGoodsIdEntity implements Parcelable {

    public long goodsId;
    public String goodsName;
    public int subRightsType;
    public int unlimitedTimes;
    public int value;
    public int remainValue;
    public long termBeginAt;
    public long termEndAt;
    public String cardNo;
    public String cardName;
    public PersonMemberCardVO personMemberCardVO;
    public int allDiscount;
    public long exPrice;
    public int rightType;
    public int gift;
    public long skuId;

    public int sourceType;

    public long rightId;
    public int rightValue;

    /**
     * Starts as the empty string rather than null, but a parcel round trip restores whatever was
     * written, including null, and isSameRight treats "" and null as different.
     */
    public String sourceId = "";
    public int accountType;
    /**
     * Must be non-null before the Parcel constructor reads into it, because readTypedList fills an
     * existing list. Field initializers run before the constructor body, which guarantees this.
     */
    public List<CardRightItemEntity> goodsList = new ArrayList<>();

    public String accountNo;

    /**
     * Stays 0 unless set, and is written last and read last in the parcel.
     */
    public int lockedValue = 0;

    public CardRightByGoodsIdEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeInt(this.subRightsType);
        dest.writeInt(this.unlimitedTimes);
        // gift is written right after unlimitedTimes, earlier than where it is declared. The
        // constructor reads it at the same position, and moving either side alone would shift
        // every later value.
        dest.writeInt(this.gift);
        dest.writeInt(this.value);
        dest.writeInt(this.remainValue);
        dest.writeLong(this.termBeginAt);
        dest.writeLong(this.termEndAt);
        dest.writeString(this.cardNo);
        dest.writeString(this.cardName);
        // writeParcelable stores the class name ahead of the fields, so a null card info is
        // allowed and comes back as null. The constructor passes PersonMemberCardVO's class loader
        // so that name can be resolved.
        dest.writeParcelable(this.personMemberCardVO, flags);
        dest.writeInt(this.allDiscount);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.rightId);
        dest.writeInt(this.rightType);
        dest.writeInt(this.rightValue);
        dest.writeString(this.sourceId);
        dest.writeInt(this.accountType);
        dest.writeTypedList(this.goodsList);
        dest.writeLong(this.skuId);
        dest.writeLong(this.exPrice);
        dest.writeString(this.accountNo);
        dest.writeInt(this.lockedValue);
    }

    protected CardRightByGoodsIdEntity(Parcel in) {
        this.goodsId = in.readLong();
        this.goodsName = in.readString();
        this.subRightsType = in.readInt();
        this.unlimitedTimes = in.readInt();
        this.gift = in.readInt();
        this.value = in.readInt();
        this.remainValue = in.readInt();
        this.termBeginAt = in.readLong();
        this.termEndAt = in.readLong();
        this.cardNo = in.readString();
        this.cardName = in.readString();
        this.personMemberCardVO = in.readParcelable(PersonMemberCardVO.class.getClassLoader());
        this.allDiscount = in.readInt();
        this.sourceType = in.readInt();
        this.rightId = in.readLong();
        this.rightType = in.readInt();
        this.rightValue = in.readInt();
        this.sourceId = in.readString();
        this.accountType = in.readInt();
        in.readTypedList(this.goodsList,CardRightItemEntity.CREATOR);
        this.skuId = in.readLong();
        this.exPrice = in.readLong();
        this.accountNo = in.readString();
        this.lockedValue = in.readInt();
    }

    /**
     * Two entries count as the same right when their rightId matches and their sourceId matches,
     * with null equal only to null; every other field, including goodsId and skuId, is ignored.
     * For example, rightId 5 with sourceId "" against rightId 5 with sourceId null gives false,
     * and a null argument also gives false.
     */
    public boolean isSameRight(CardRightByGoodsIdEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.rightId == this.rightId && isSameString(entity.sourceId, this.sourceId)) {
            return true;
        }
        return false;
    }

    /**
     * Null-aware equality: two nulls are equal, exactly one null means different, and otherwise
     * String.equals decides.
     */
    private boolean isSameString(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        } else if (s1 == null && s2 == null) {
            return true;
        } else {
            return false;
        }
    }


    public static final Creator<CardRightByGoodsIdEntity> CREATOR = new Creator<CardRightByGoodsIdEntity>() {
        @Override
        public CardRightByGoodsIdEntity createFromParcel(Parcel source) {
            return new CardRightByGoodsIdEntity(source);
        }

        @Override
        public CardRightByGoodsIdEntity[] newArray(int size) {
            return new CardRightByGoodsIdEntity[size];
        }
    };

    /**
     * Holds a card type and level as two ints. Its single constructor reads them from a Parcel in
     * the same order that writeToParcel writes them.
     */
    public static class PersonMemberCardVO implements Parcelable {

        public int cardType;
        public int cardLevel;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.cardType);
            dest.writeInt(this.cardLevel);
        }

        protected PersonMemberCardVO(Parcel in) {
            this.cardType = in.readInt();
            this.cardLevel = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<PersonMemberCardVO> CREATOR = new Creator<PersonMemberCardVO>() {
            @Override
            public PersonMemberCardVO createFromParcel(Parcel source) {
                return new PersonMemberCardVO(source);
            }

            @Override
            public PersonMemberCardVO[] newArray(int size) {
                return new PersonMemberCardVO[size];
            }
        };
    }
}
