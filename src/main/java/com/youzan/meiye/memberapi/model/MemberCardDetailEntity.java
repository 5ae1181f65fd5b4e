/*
 * Describes one card held by a member, with its ids, status, type, prices, time fields and the
 * per-item rights attached to it, read from JSON by Gson and moved between Android components as a
 * Parcelable. The outer class and the nested rights class each write their fields in a fixed order
 * and read them back in that order. The outer writer hands the rights list to writeList, which
 * parcels each element through the nested class's own writeToParcel, and the outer reader rebuilds
 * the elements through the nested CREATOR.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 会员办理的卡券的基本信息
 */
@Keep
public class MemberCardDetailEntity implements Parcelable {

    /**
     * Every number field is primitive, so an absent or null JSON value leaves 0, and after
     * parcelling it can't be told apart from a real 0.
     */
    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("prepaidId")
    public long prepaidId;

    @SerializedName("status")
    public int status;

    @SerializedName("cardId")
    public long cardId;

    @SerializedName("cardAlias")
    public String cardAlias;

    @SerializedName("deptId")
    public long deptId;

    /**
     * createdAt, endTime, updatedAt, activeAt and beginTime are plain longs passed through
     * unchanged; no unit or time zone is applied here.
     */
    @SerializedName("createdAt")
    public long createdAt;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("sourceType")
    public int sourceType;

    /**
     * Price fields are kept as whole longs exactly as received; nothing here converts or rounds
     * them.
     */
    @SerializedName("prepaidGiftPrice")
    public long prepaidGiftPrice;

    @SerializedName("cardType")
    public int cardType;

    @SerializedName("updatedAt")
    public long updatedAt;

    @SerializedName("sourceId")
    public String sourceId;

    @SerializedName("activeAt")
    public long activeAt;

    @SerializedName("yzUid")
    public long yzUid;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("price")
    public long price;

    @SerializedName("beginTime")
    public long beginTime;

    @SerializedName("cardName")
    public String cardName;

    /**
     * The rights belonging to this card; it is the only nested structure and the only field that
     * needs a class loader when read back.
     */
    @SerializedName("userMemberRightList")
    public List<UserMemberRightListEntity> userMemberRightList;


    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twenty fields are written here and must match the twenty reads in the Parcel constructor one
     * for one, including which are int, long or String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.kdtId);
        dest.writeLong(this.prepaidId);
        dest.writeInt(this.status);
        dest.writeLong(this.cardId);
        dest.writeString(this.cardAlias);
        dest.writeLong(this.deptId);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.endTime);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.prepaidGiftPrice);
        dest.writeInt(this.cardType);
        dest.writeLong(this.updatedAt);
        dest.writeString(this.sourceId);
        dest.writeLong(this.activeAt);
        dest.writeLong(this.yzUid);
        dest.writeString(this.cardNo);
        dest.writeLong(this.price);
        dest.writeLong(this.beginTime);
        dest.writeString(this.cardName);
        // writeList writes a size and then each element by writeValue, which for these Parcelable
        // rights means the class name followed by the element's own writeToParcel output; a null
        // list is written as size -1.
        dest.writeList(this.userMemberRightList);
    }

    public MemberCardDetailEntity() {
    }

    protected MemberCardDetailEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.prepaidId = in.readLong();
        this.status = in.readInt();
        this.cardId = in.readLong();
        this.cardAlias = in.readString();
        this.deptId = in.readLong();
        this.createdAt = in.readLong();
        this.endTime = in.readLong();
        this.sourceType = in.readInt();
        this.prepaidGiftPrice = in.readLong();
        this.cardType = in.readInt();
        this.updatedAt = in.readLong();
        this.sourceId = in.readString();
        this.activeAt = in.readLong();
        this.yzUid = in.readLong();
        this.cardNo = in.readString();
        this.price = in.readLong();
        this.beginTime = in.readLong();
        this.cardName = in.readString();
        // The class loader lets the reader resolve UserMemberRightListEntity and its CREATOR from
        // the stored class name, and because the list is created first, a null list comes back
        // empty.
        this.userMemberRightList = new ArrayList<UserMemberRightListEntity>();
        in.readList(this.userMemberRightList, UserMemberRightListEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<MemberCardDetailEntity> CREATOR = new Parcelable.Creator<MemberCardDetailEntity>() {
        @Override
        public MemberCardDetailEntity createFromParcel(Parcel source) {
            return new MemberCardDetailEntity(source);
        }

        @Override
        public MemberCardDetailEntity[] newArray(int size) {
            return new MemberCardDetailEntity[size];
        }
    };


    /**
     * One right attached to the card, with its item, values, price fields, times and status; it
     * follows the same Gson and Parcelable pattern as the outer class.
     */
    @Keep
    public static class UserMemberRightListEntity implements Parcelable {

        @SerializedName("kdtId")
        public long kdtId;

        @SerializedName("itemType")
        public int itemType;

        @SerializedName("rightId")
        public long rightId;

        @SerializedName("rightValue")
        public long rightValue;

        @SerializedName("itemId")
        public long itemId;

        @SerializedName("status")
        public int status;

        @SerializedName("averagePrice")
        public long averagePrice;

        @SerializedName("deptId")
        public long deptId;

        @SerializedName("createdAt")
        public long createdAt;

        @SerializedName("endTime")
        public long endTime;

        @SerializedName("sourceType")
        public int sourceType;

        /**
         * The JSON key here is updateAt, while the outer class maps updatedAt; each must match
         * what its own response sends, or the field stays 0.
         */
        @SerializedName("updateAt")
        public long updateAt;

        @SerializedName("itemAlias")
        public String itemAlias;

        @SerializedName("id")
        public long id;

        @SerializedName("sourceId")
        public String sourceId;

        @SerializedName("activeAt")
        public long activeAt;

        @SerializedName("itemPrice")
        public long itemPrice;

        @SerializedName("rightRemainValue")
        public long rightRemainValue;

        @SerializedName("yzUid")
        public long yzUid;

        @SerializedName("rightType")
        public int rightType;

        @SerializedName("beginTime")
        public long beginTime;

        @SerializedName("gift")
        public int gift;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Twenty-two fields, each written as int, long or String in the order the Parcel
         * constructor reads them back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.kdtId);
            dest.writeInt(this.itemType);
            dest.writeLong(this.rightId);
            dest.writeLong(this.rightValue);
            dest.writeLong(this.itemId);
            dest.writeInt(this.status);
            dest.writeLong(this.averagePrice);
            dest.writeLong(this.deptId);
            dest.writeLong(this.createdAt);
            dest.writeLong(this.endTime);
            dest.writeInt(this.sourceType);
            dest.writeLong(this.updateAt);
            dest.writeString(this.itemAlias);
            dest.writeLong(this.id);
            dest.writeString(this.sourceId);
            dest.writeLong(this.activeAt);
            dest.writeLong(this.itemPrice);
            dest.writeLong(this.rightRemainValue);
            dest.writeLong(this.yzUid);
            dest.writeInt(this.rightType);
            dest.writeLong(this.beginTime);
            dest.writeInt(this.gift);
        }

        public UserMemberRightListEntity() {
        }

        protected UserMemberRightListEntity(Parcel in) {
            this.kdtId = in.readLong();
            this.itemType = in.readInt();
            this.rightId = in.readLong();
            this.rightValue = in.readLong();
            this.itemId = in.readLong();
            this.status = in.readInt();
            this.averagePrice = in.readLong();
            this.deptId = in.readLong();
            this.createdAt = in.readLong();
            this.endTime = in.readLong();
            this.sourceType = in.readInt();
            this.updateAt = in.readLong();
            this.itemAlias = in.readString();
            this.id = in.readLong();
            this.sourceId = in.readString();
            this.activeAt = in.readLong();
            this.itemPrice = in.readLong();
            this.rightRemainValue = in.readLong();
            this.yzUid = in.readLong();
            this.rightType = in.readInt();
            this.beginTime = in.readLong();
            this.gift = in.readInt();
        }

        /**
         * The outer class's readList finds this through the class loader and calls
         * createFromParcel once for each stored element.
         */
        public static final Parcelable.Creator<UserMemberRightListEntity> CREATOR = new Parcelable.Creator<UserMemberRightListEntity>() {
            @Override
            public UserMemberRightListEntity createFromParcel(Parcel source) {
                return new UserMemberRightListEntity(source);
            }

            @Override
            public UserMemberRightListEntity[] newArray(int size) {
                return new UserMemberRightListEntity[size];
            }
        };
    }
}
