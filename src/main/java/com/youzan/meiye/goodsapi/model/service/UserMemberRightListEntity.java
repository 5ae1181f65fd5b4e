/*
 * Plain data holder for one member right: Gson fills its public fields from JSON keys, and
 * Parcelable lets Android pass it between components. writeToParcel and the Parcel constructor
 * must move the fields in exactly the same order and with the same types, because a Parcel has no
 * field names. The nested goodsDetailList is carried as a typed list of MeiyeGoodsService, which
 * must itself be Parcelable. CREATOR is how the platform rebuilds instances and arrays from a
 * Parcel.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UserMemberRightListEntity implements Parcelable {

    @SerializedName("rightId")
	public long rightId;
    @SerializedName("kdtId")
	public long kdtId;
    @SerializedName("deptId")
	public long deptId;
    @SerializedName("yzUid")
	public long yzUid;
    @SerializedName("itemId")
	public long itemId;
    @SerializedName("itemAlias")
	public String itemAlias;
    @SerializedName("itemPrice")
	public long itemPrice;
    @SerializedName("itemType")
	public int itemType;
    @SerializedName("rightType")
	public int rightType;
    @SerializedName("subRightsType")
	public int subRightsType;
    @SerializedName("unlimitedTimes")
	public int unlimitedTimes;
    @SerializedName("sourceId")
	public String sourceId;
    @SerializedName("sourceType")
	public int sourceType;
    @SerializedName("beginTime")
	public long beginTime;
    @SerializedName("endTime")
	public long endTime;
    @SerializedName("rightValue")
	public long rightValue;
    @SerializedName("rightRemainValue")
	public long rightRemainValue;
    @SerializedName("gift")
	public int gift;
    @SerializedName("status")
	public int status;
    @SerializedName("activeAt")
	public long activeAt;
    @SerializedName("averagePrice")
	public long averagePrice;
    /**
     * Sent as a typed list: a null list is written as a marker and read back as null, so readers
     * must allow null as well as empty.
     */
    @SerializedName("goodsDetailList")
	public List<MeiyeGoodsService> goodsDetailList;

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rightId);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.deptId);
        dest.writeLong(this.yzUid);
        dest.writeLong(this.itemId);
        dest.writeString(this.itemAlias);
        dest.writeLong(this.itemPrice);
        dest.writeInt(this.itemType);
        dest.writeInt(this.rightType);
        dest.writeInt(this.subRightsType);
        dest.writeInt(this.unlimitedTimes);
        dest.writeString(this.sourceId);
        dest.writeInt(this.sourceType);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.rightValue);
        dest.writeLong(this.rightRemainValue);
        dest.writeInt(this.gift);
        dest.writeInt(this.status);
        dest.writeLong(this.activeAt);
        dest.writeLong(this.averagePrice);
        dest.writeTypedList(this.goodsDetailList);
    }

    public UserMemberRightListEntity() {
    }

    /**
     * Reads the values back in the same order writeToParcel wrote them, longs with readLong and
     * ints with readInt, ending with the goods list.
     */
    protected UserMemberRightListEntity(Parcel in) {
        this.rightId = in.readLong();
        this.kdtId = in.readLong();
        this.deptId = in.readLong();
        this.yzUid = in.readLong();
        this.itemId = in.readLong();
        this.itemAlias = in.readString();
        this.itemPrice = in.readLong();
        this.itemType = in.readInt();
        this.rightType = in.readInt();
        this.subRightsType = in.readInt();
        this.unlimitedTimes = in.readInt();
        this.sourceId = in.readString();
        this.sourceType = in.readInt();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.rightValue = in.readLong();
        this.rightRemainValue = in.readLong();
        this.gift = in.readInt();
        this.status = in.readInt();
        this.activeAt = in.readLong();
        this.averagePrice = in.readLong();
        // Rebuilds each list element with MeiyeGoodsService.CREATOR, so that class's parcel format
        // must match what writeTypedList produced.
        this.goodsDetailList = in.createTypedArrayList(MeiyeGoodsService.CREATOR);
    }

    /**
     * The platform finds this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<UserMemberRightListEntity> CREATOR = new Creator<UserMemberRightListEntity>() {
        public UserMemberRightListEntity createFromParcel(Parcel source) {
            return new UserMemberRightListEntity(source);
        }

        public UserMemberRightListEntity[] newArray(int size) {
            return new UserMemberRightListEntity[size];
        }
    };
}
