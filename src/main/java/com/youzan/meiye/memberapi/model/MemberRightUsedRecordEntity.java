/*
 * Holds one usage record of a member right, such as the goods, order, card, department and
 * promotion amounts, parsed from JSON by Gson and passed between screens as a Parcelable.
 * isReturnRecord classifies the record from the operate code alone. writeToParcel and the Parcel
 * constructor must keep the same field order, which follows the declaration order from goodsName
 * to deptId.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Keep prevents the shrinker from stripping the fields that Gson fills by reflection.
 */
@Keep
public class MemberRightUsedRecordEntity implements Parcelable {
    @SerializedName("goodsName")
    public String goodsName;

    @SerializedName("goodsType")
    public int goodsType;

    @SerializedName("operate")
    public int operate;

    /**
     * Only operate == 4 marks a return. Every other operate value, including the default 0 of a
     * record built with the no-argument constructor, reads as a non-return record.
     */
    public boolean isReturnRecord(){
        return operate == 4;
    }

    @SerializedName("promotionType")
    public int promotionType;

    @SerializedName("cardNo")
    public String cardNo;

    @SerializedName("deptName")
    public String deptName;

    @SerializedName("createdAt")
    public long createdAt;

    @SerializedName("goodsNum")
    public int goodsNum;

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("orderPayAt")
    public long orderPayAt;

    @SerializedName("promotionName")
    public String promotionName;

    @SerializedName("promotionPrice")
    public long promotionPrice;

    @SerializedName("promotionValue")
    public int promotionValue;

    @SerializedName("rightId")
    public long rightId;

    @SerializedName("updatedAt")
    public long updatedAt;

    @SerializedName("yzUid")
    public long yzUid;

    @SerializedName("deptId")
    public long deptId;

    /**
     * The no-argument constructor leaves every number at 0 and every string at null until Gson or
     * the caller fills them.
     */
    public MemberRightUsedRecordEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format. The Parcel constructor reads by position, so both
        // lists must change together, and each long field must be read with readLong and each int
        // field with readInt.
        dest.writeString(this.goodsName);
        dest.writeInt(this.goodsType);
        dest.writeInt(this.operate);
        dest.writeInt(this.promotionType);
        dest.writeString(this.cardNo);
        dest.writeString(this.deptName);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.goodsNum);
        dest.writeLong(this.kdtId);
        dest.writeString(this.orderNo);
        dest.writeLong(this.orderPayAt);
        dest.writeString(this.promotionName);
        dest.writeLong(this.promotionPrice);
        dest.writeInt(this.promotionValue);
        dest.writeLong(this.rightId);
        dest.writeLong(this.updatedAt);
        dest.writeLong(this.yzUid);
        dest.writeLong(this.deptId);
    }

    /**
     * Mirrors writeToParcel field for field. Strings written as null come back as null.
     */
    protected MemberRightUsedRecordEntity(Parcel in) {
        this.goodsName = in.readString();
        this.goodsType = in.readInt();
        this.operate = in.readInt();
        this.promotionType = in.readInt();
        this.cardNo = in.readString();
        this.deptName = in.readString();
        this.createdAt = in.readLong();
        this.goodsNum = in.readInt();
        this.kdtId = in.readLong();
        this.orderNo = in.readString();
        this.orderPayAt = in.readLong();
        this.promotionName = in.readString();
        this.promotionPrice = in.readLong();
        this.promotionValue = in.readInt();
        this.rightId = in.readLong();
        this.updatedAt = in.readLong();
        this.yzUid = in.readLong();
        this.deptId = in.readLong();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the record
     * from a Parcel.
     */
    public static final Creator<MemberRightUsedRecordEntity> CREATOR = new Creator<MemberRightUsedRecordEntity>() {
        @Override
        public MemberRightUsedRecordEntity createFromParcel(Parcel source) {
            return new MemberRightUsedRecordEntity(source);
        }

        @Override
        public MemberRightUsedRecordEntity[] newArray(int size) {
            return new MemberRightUsedRecordEntity[size];
        }
    };
}
