/*
 * Holds one member right parsed from JSON by Gson, with keys bound through the SerializedName
 * annotations, and passes it between Android components as a Parcelable. Its boolean helpers
 * classify the right by comparing the integer codes itemType, subRightsType, rightType, sourceType
 * and scope, and the flags hasAll, hasMultiItem and selectDeptAll, against fixed values, so
 * callers can branch on methods instead of raw numbers. getSelectDeptName turns the department
 * list into a single display string. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order with the same types, and CREATOR is what Android calls to rebuild the
 * object.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.memberapi.model.goods.MemberRightGoodsListEntity;

import java.util.List;

/**
 * Keep stops the shrinker from removing or renaming this class. Gson relies on that, because it
 * matches fields by reflection.
 */
@Keep
public class MemberRightListEntity implements Parcelable {

        /**
         * The three item checks read only itemType, so at most one of them is true. For a value
         * outside 1, 2 and 3, all three return false.
         */
        public boolean isForCard() {
            return itemType == 3;
        }

        public boolean isForProduct() {
            return itemType == 2;
        }

        public boolean isForService() {
            return itemType == 1;
        }

        /**
         * Groups two subRightsType codes. Any right for which isMemberPriceTimeCardRightType or
         * isMemberPriceDiscountCardRightType is true also counts as a card member-price right.
         */
        public boolean isMemberPriceCardRightType(){
            return isMemberPriceTimeCardRightType() || isMemberPriceDiscountCardRightType();
        }

        public boolean isMemberPriceTimeCardRightType(){
            return subRightsType == 102;
        }

        public boolean isMemberPriceDiscountCardRightType(){
            return subRightsType == 103;
        }

        /**
         * The subRightsType checks are independent of the rightType checks further down, so one
         * record can satisfy one check from each group at once.
         */
        public boolean isMemberPriceProductRightType(){
            return subRightsType == 101;
        }

        public boolean isMemberPriceServiceRightType(){
            return subRightsType == 100;
        }

        public boolean isShareTimeCardRightType(){
            return subRightsType == 201;
        }

        public boolean isCategoryScopeType() {
            return scope == 2;
        }

        /**
         * Accepts either of two scope codes. A scope of 3 or 4 gives true here, and a scope of 2
         * is reported only by isCategoryScopeType.
         */
        public boolean isGoodsItemScopeType() {
            return scope == 4 || scope == 3;
        }

        /**
         * Two sourceType codes, 2 and 8, both count as a member-level right.
         */
        public boolean isMemberLevelRightType() {
            return sourceType == 8 || sourceType == 2;
        }

        /**
         * Three rightType codes (1, 200 and 201) count as a discount. The other rightType checks
         * each match exactly one code, so they never overlap with this one.
         */
        public boolean isDiscountRightType() {
            return rightType == 1 || rightType == 200 || rightType == 201;
        }

        public boolean isTimeRightType() {
            return rightType == 2;
        }

        public boolean isFixedPriceRightType() {
            return rightType == 3;
        }

        public boolean isShipmentRightType() {
            return rightType == 202;
        }

        public boolean isBirthDayRightType() {
            return rightType == 203;
        }

        public boolean isCustomRightType() {
            return rightType == 204;
        }

        //是否拥有全部会员价选项
        public boolean hasMemberPriceAll(){
            // Only the value 1 counts as true. Zero, or any other number the server sends, reads
            // as false.
            return hasAll == 1;
        }

        //是否拥有部分会员价
        public boolean hasMemberPriceItem(){
            return hasMultiItem == 1;
        }

        /**
         * Only selectDeptAll == 1 means all departments are selected. Any other value means the
         * selection is given by selectDeptList.
         */
        public boolean isSelectAllDept() {
            return selectDeptAll == 1;
        }

        /**
         * Joins the deptName of each selected department with a comma and no space, keeping the
         * list order. For example, departments "A" and "B" give "A,B" and a single department
         * gives its name with no comma. A null or empty list returns an empty string rather than
         * null.
         */
        public String getSelectDeptName(){
            if(selectDeptList != null && !selectDeptList.isEmpty()){
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectDeptList.size(); i++) {
                    // Putting the separator before every element except the first avoids a
                    // trailing comma.
                    if(i != 0){
                        builder.append(",");
                    }
                    builder.append(selectDeptList.get(i).deptName);
                }
                return builder.toString();
            }
            return "";
        }

    @SerializedName("deptId")
    public long deptId;

    @SerializedName("activeAt")
    public long activeAt;

    @SerializedName("averagePrice")
    public long averagePrice;

    @SerializedName("beginTime")
    public long beginTime;

    @SerializedName("createdAt")
    public long createdAt;

    @SerializedName("endTime")
    public long endTime;

    @SerializedName("gift")
    public int gift;

    @SerializedName("goodsList")
    public List<MemberRightGoodsListEntity> goodsList;

    @SerializedName("itemId")
    public long itemId;

    @SerializedName("itemPrice")
    public long itemPrice;

    @SerializedName("itemType")
    public int itemType;

    @SerializedName("itemAlias")
    public String itemAlias;

    @SerializedName("oldItemId")
    public long oldItemId;

    @SerializedName("rightId")
    public long rightId;

    @SerializedName("rightName")
    public String rightName;

    @SerializedName("rightType")
    public int rightType;

    @SerializedName("rightValue")
    public int rightValue;

    @SerializedName("subRightsType")
    public int subRightsType;

    @SerializedName("sourceId")
    public String sourceId;

    @SerializedName("sourceName")
    public String sourceName;

    @SerializedName("sourceType")
    public int sourceType;

    @SerializedName("totalUsed")
    public int totalUsed;

    @SerializedName("rightRemainValue")
    public int rightRemainValue;

    @SerializedName("unlimitedTimes")
    public int unlimitedTimes;

    @SerializedName("selectDeptAll")
    public int selectDeptAll;

    @SerializedName("selectDeptList")
    public List<MemberCardSelectDept> selectDeptList;

    @SerializedName("hasMultiItem")
    public int hasMultiItem;

    @SerializedName("hasAll")
    public int hasAll;

    @SerializedName("scope")
    public int scope;

    @SerializedName("accountType")
    public int accountType;

    public MemberRightListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is part of the format: the Parcel constructor reads the values back by
        // position only. Any field added, removed or reordered here must be changed there in
        // exactly the same way.
        dest.writeLong(this.deptId);
        dest.writeLong(this.activeAt);
        dest.writeLong(this.averagePrice);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.endTime);
        dest.writeInt(this.gift);
        // writeTypedList also records a null list, so a missing goodsList comes back as null
        // rather than as an empty list.
        dest.writeTypedList(this.goodsList);
        dest.writeLong(this.itemId);
        dest.writeLong(this.itemPrice);
        dest.writeInt(this.itemType);
        dest.writeString(this.itemAlias);
        dest.writeLong(this.oldItemId);
        dest.writeLong(this.rightId);
        dest.writeString(this.rightName);
        dest.writeInt(this.rightType);
        dest.writeInt(this.rightValue);
        dest.writeInt(this.subRightsType);
        dest.writeString(this.sourceId);
        dest.writeString(this.sourceName);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.totalUsed);
        dest.writeInt(this.rightRemainValue);
        dest.writeInt(this.unlimitedTimes);
        dest.writeInt(this.selectDeptAll);
        dest.writeTypedList(this.selectDeptList);
        dest.writeInt(this.hasMultiItem);
        dest.writeInt(this.hasAll);
        dest.writeInt(this.scope);
        dest.writeInt(this.accountType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch in order or
     * type would shift every later value.
     */
    protected MemberRightListEntity(Parcel in) {
        this.deptId = in.readLong();
        this.activeAt = in.readLong();
        this.averagePrice = in.readLong();
        this.beginTime = in.readLong();
        this.createdAt = in.readLong();
        this.endTime = in.readLong();
        this.gift = in.readInt();
        // Each element is rebuilt through MemberRightGoodsListEntity.CREATOR, so that class must
        // stay Parcelable.
        this.goodsList = in.createTypedArrayList(MemberRightGoodsListEntity.CREATOR);
        this.itemId = in.readLong();
        this.itemPrice = in.readLong();
        this.itemType = in.readInt();
        this.itemAlias = in.readString();
        this.oldItemId = in.readLong();
        this.rightId = in.readLong();
        this.rightName = in.readString();
        this.rightType = in.readInt();
        this.rightValue = in.readInt();
        this.subRightsType = in.readInt();
        this.sourceId = in.readString();
        this.sourceName = in.readString();
        this.sourceType = in.readInt();
        this.totalUsed = in.readInt();
        this.rightRemainValue = in.readInt();
        this.unlimitedTimes = in.readInt();
        this.selectDeptAll = in.readInt();
        this.selectDeptList = in.createTypedArrayList(MemberCardSelectDept.CREATOR);
        this.hasMultiItem = in.readInt();
        this.hasAll = in.readInt();
        this.scope = in.readInt();
        this.accountType = in.readInt();
    }

    /**
     * Android finds this field by reflection under the name CREATOR, so the field must stay public
     * static final.
     */
    public static final Creator<MemberRightListEntity> CREATOR = new Creator<MemberRightListEntity>() {
        @Override
        public MemberRightListEntity createFromParcel(Parcel source) {
            return new MemberRightListEntity(source);
        }

        @Override
        public MemberRightListEntity[] newArray(int size) {
            return new MemberRightListEntity[size];
        }
    };
}
