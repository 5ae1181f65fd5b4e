/*
 * Pairs one service goods item with the rights that apply to it, a remaining-times total and a
 * discount, and answers whether any of those rights counts as unlimited. The nested right type
 * extends the shared right base type and is parceled as a typed list inside the outer item. The
 * three display fields at the end are left out of the parcel.
 */
package com.youzan.meiye.goodsapi.model.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.goodsapi.model.card.RightBaseEntity;

import java.util.List;

@Keep
public class MeiyeGoodsServiceWithRight implements Parcelable {

    /**
     * One right record; its parcel layout is the base type's data followed by sixteen fields, in
     * the order writeToParcel lists them.
     */
    @Keep
    public static class ServiceRight extends RightBaseEntity implements Parcelable {

        public long kdtId;

        public long deptId;

        public long yzUid;

        public long itemId;

        public long rightId;

        public int rightType;

        public String itemAlias;

        public long itemPrice;

        public long itemType;

        public String sourceId;

        public int sourceType;

        public long beginTime;

        public long endTime;

        // 总次数或者总金额
        public long rightValue;

        /**
         * Held as an int while rightValue is a long. writeToParcel and the Parcel constructor both
         * use the int form, so they must change together if the type does.
         */
        public int rightRemainValue;

        public int status;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mixes writeLong, writeInt and writeString. Each call must pair with the matching read at
         * the same position in the Parcel constructor, since a Parcel carries no field names.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeLong(this.kdtId);
            dest.writeLong(this.deptId);
            dest.writeLong(this.yzUid);
            dest.writeLong(this.itemId);
            dest.writeLong(this.rightId);
            dest.writeInt(this.rightType);
            dest.writeString(this.itemAlias);
            dest.writeLong(this.itemPrice);
            dest.writeLong(this.itemType);
            dest.writeString(this.sourceId);
            dest.writeInt(this.sourceType);
            dest.writeLong(this.beginTime);
            dest.writeLong(this.endTime);
            dest.writeLong(this.rightValue);
            dest.writeInt(this.rightRemainValue);
            dest.writeInt(this.status);
        }

        public ServiceRight() {
        }

        protected ServiceRight(Parcel in) {
            super(in);
            this.kdtId = in.readLong();
            this.deptId = in.readLong();
            this.yzUid = in.readLong();
            this.itemId = in.readLong();
            this.rightId = in.readLong();
            this.rightType = in.readInt();
            this.itemAlias = in.readString();
            this.itemPrice = in.readLong();
            this.itemType = in.readLong();
            this.sourceId = in.readString();
            this.sourceType = in.readInt();
            this.beginTime = in.readLong();
            this.endTime = in.readLong();
            this.rightValue = in.readLong();
            this.rightRemainValue = in.readInt();
            this.status = in.readInt();
        }

        public static final Creator<ServiceRight> CREATOR = new Creator<ServiceRight>() {
            public ServiceRight parseEntity(Parcel source) {return new ServiceRight(source);}
            @Override public ServiceRight createFromParcel(Parcel source) {return parseEntity(source);}
            public ServiceRight[] allocateArray(int size) {return new ServiceRight[size];}
            @Override public ServiceRight[] newArray(int size) {return allocateArray(size);}
        };
    }

    @SerializedName("servingItemVO")
    public MeiyeGoodsService servingItemVO;

    // 剩余次数
    @SerializedName("totalRemainTimes")
    public long totalRemainTimes;

    // 卡折扣
    @SerializedName("discount")
    public long discount;

    @SerializedName("rightsList")
    public List<ServiceRight> rightsList;

    /**
     * 是否有无限次数的卡项权益
     */
    public boolean isUnlimitedTimeCard() {
        // A null or empty list gives false without looping. Otherwise each right's own check runs
        // in list order, and the first true returns at once: for rights [a, b] where only b
        // passes, a is checked, then b, and the result is true. Each element is dereferenced, so
        // the list must hold no null entries.
        if (rightsList == null || rightsList.isEmpty()) {
            return false;
        }
        for (ServiceRight right : rightsList) {
            if (right.isUnlimitedTimeCard()) {
                return true;
            }
        }
        return false;
    }

    // 以下字段不参与序列化

    public boolean isShareCardRight;

    public String headTitle;

    public String sourceId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only servingItemVO, totalRemainTimes, discount and rightsList. isShareCardRight,
     * headTitle and sourceId are skipped, so an object rebuilt from a parcel has false and two
     * nulls for them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.servingItemVO, flags);
        dest.writeLong(this.totalRemainTimes);
        dest.writeLong(this.discount);
        dest.writeTypedList(this.rightsList);
    }

    public MeiyeGoodsServiceWithRight() {
    }

    /**
     * Reads the four values in write order; servingItemVO needs the MeiyeGoodsService class loader
     * so readParcelable can resolve that type.
     */
    protected MeiyeGoodsServiceWithRight(Parcel in) {
        this.servingItemVO = in.readParcelable(MeiyeGoodsService.class.getClassLoader());
        this.totalRemainTimes = in.readLong();
        this.discount = in.readLong();
        this.rightsList = in.createTypedArrayList(ServiceRight.CREATOR);
    }

    public static final Creator<MeiyeGoodsServiceWithRight> CREATOR = new Creator<MeiyeGoodsServiceWithRight>() {
        public MeiyeGoodsServiceWithRight parseEntity(Parcel source) {return new MeiyeGoodsServiceWithRight(source);}
        @Override public MeiyeGoodsServiceWithRight createFromParcel(Parcel source) {return parseEntity(source);}
        public MeiyeGoodsServiceWithRight[] allocateArray(int size) {return new MeiyeGoodsServiceWithRight[size];}
        @Override public MeiyeGoodsServiceWithRight[] newArray(int size) {return allocateArray(size);}
    };
}
