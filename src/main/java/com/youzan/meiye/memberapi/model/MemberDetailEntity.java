/*
 * Extends the list-level member model with balances, counters, cards, file lists, tags, privacy
 * rules, last order and debt, and writes all of it to a Parcel after the superclass part. Small
 * helpers turn integer flags into booleans. The convert2 methods copy chosen fields into a
 * MemberInfoEditEntity for editing: one copies identity and level data, one copies profile and
 * extension-file data, and convert2FullBaseInfoEditEntity runs both on one object.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

import java.util.List;

/**
 * 会员详情模型
 */

@Keep
public class MemberDetailEntity extends MemberListEntity implements Parcelable {

    /**
     * accountBalance : 0
     * capitalBalance : 0
     * presentBalance : 0
     * growth : 0
     * contactNumber : string
     * level : 0
     * sourceId : 0
     * sourceType : 0
     * timeCardRemain : 0
     * timeCardTotal : 0
     * couponCount : 0
     * memberCardCount : 0
     * useCode : 0
     * totalTag : 0
     * totalRights : 0
     * lockGrowth : 0
     * lockLevel : 0
     * memberCardList : [{"cardName":"string","kdtId":0,"allDiscount":0,"cardType":0,"description":"string","cardPrice":0,"cardNo":"string",
     * "cardId":0,"cardAlias":"string","id":0,"prepayId":0,"allDiscountValue":0,"termEndAt":0,"cardRightList":[
     * {"gift":0,"rightsType":0,"rightsId":0,"remainValue":0,"goodsId":0,"value":0}]}]
     * baseFileList : [{"templateId":0,"title":"string","updatedAt":0,"content":"string","adminId":0,"adminName":"string","deptId":0,"deptName":"string"}]
     * secretFileList : [{"templateId":0,"title":"string","updatedAt":0,"content":"string","adminId":0,"adminName":"string","deptId":0,"deptName":"string"}]
     * userMemberTagDTOList : [{"tagId":0,"tagName":"string","quantity":0,"color":"string","level":0}]
     * ruleList : [0]
     * lastFinishedOrder : {"id":0,"kdtId":0,"orderNo":"string","staff":"string","customerId":[0],"customerDes":"string","contact":"string",
     * "created":0,"customerName":"string","deptId":"string"}
     * debtStatistic : {"pendingPayAmount":0,"repaidAmount":0}
     * yzUid : 0
     * fullMember : 0
     * memberName : string
     * memoName : string
     * memberNo : string
     * mobile : string
     * levelAlias : string
     * gender : u
     * avatar : string
     * levelName : string
     * profileInfo : {"weixin":"string","address":"string","remark":"string","hometown":"string","birthday":0,"areaCode":0,"manager":"string",
     * "invalidMobile":"string"}
     * source : string
     * contactCountryCode : string
     * lockLevel : 0
     * customerSource : 0
     * belongDeptId : 0
     * birthday : string
     * wxAccount : string
     * remark : string
     * areaCode : string
     * address : string
     * countryCode : string
     * customerSourceStr : string
     * createdAt : 0
     * kdtId : 0
     * lock : 0
     * isHidden : 0 - 可视,1 – 隐藏
     */

    @SerializedName("contactCountryCode")
    public String contactCountryCode;
    @SerializedName("isHidden")
    public int isHidden;
    @SerializedName("lock")
    public int lock;
    @SerializedName("accountBalance")
    public long accountBalance;
    // 充值金额
    @SerializedName("capitalBalance")
    public long capitalBalance;
    // 赠送金额
    @SerializedName("presentBalance")
    public long presentBalance;
    @SerializedName("growth")
    public long growth;
    @SerializedName("contactNumber")
    public String contactNumber;
    @SerializedName("level")
    public int level;
    @SerializedName("sourceId")
    public long sourceId;
    @SerializedName("sourceType")
    public int sourceType;
    @SerializedName("timeCardRemain")
    public int timeCardRemain;
    @SerializedName("timeCardTotal")
    public int timeCardTotal;
    @SerializedName("couponCount")
    public int couponCount;
    @SerializedName("memberCardCount")
    public int memberCardCount;
    @SerializedName("useCode")
    public int useCode;
    @SerializedName("totalTag")
    public int totalTag;
    @SerializedName("totalRights")
    public int totalRights;
    @SerializedName("lockGrowth")
    public int lockGrowth;
    @SerializedName("lockLevel")
    public int lockLevel;
    @SerializedName("memberCardList")
    public List<MemberCardListEntity> memberCardList;

    /**
     * 会员基础信息拓展字段集合
     */
    @SerializedName("baseFileList")
    public List<MemberFileListEntity> baseFileList;
    @SerializedName("secretFileList")
    public List<MemberFileListEntity> secretFileList;
    @SerializedName("userMemberTagDTOList")
    public List<TagEntity> userMemberTagDTOList;
    /**
     * Holds the codes the privacy helpers look for. When this is null or empty, neither
     * isMobileSecret nor isWeChatSecret returns true.
     */
    @SerializedName("ruleList")
    public int[] ruleList;
    @SerializedName("lastFinishedOrder")
    public MemberLastOrderEntity lastFinishedOrder;
    @SerializedName("debtStatistic")
    public MemberDebtEntity debtStatistic;

    /**
     * Delegates to StringUtils with the country code first and the number second, so the result is
     * whatever that helper returns.
     */
    public String getContactNumberWithCountryCode() {
        return StringUtils.formatWithCountryCode(contactCountryCode, contactNumber);
    }

    //    "isHidden": 0 - 可视,1 – 隐藏
    public boolean isMemberDeleted() {
        // Only exactly 1 counts as hidden; 0 and any other value give false.
        return isHidden == 1;
    }

    public boolean isUseCode() {
        // Any value other than 1, including the default 0, gives false.
        return useCode == 1;
    }

    public boolean isMobileSecret() {
        // Scans ruleList for code 2 and stops at the first match. For ruleList {1, 2} it returns
        // true; for {3} or null it returns false.
        if (ruleList != null && ruleList.length > 0) {
            for (int code : ruleList) {
                if (code == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isWeChatSecret() {
        // Same scan as isMobileSecret but for code 3: {3, 5} gives true and {2} gives false.
        if (ruleList != null && ruleList.length > 0) {
            for (int code : ruleList) {
                if (code == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLockedStatus() {
        // Only a lock value of exactly 1 counts as locked.
        return lock == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, matching the constructor's super(in). Every value below
        // is then read back in this exact order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.accountBalance);
        dest.writeLong(this.capitalBalance);
        dest.writeLong(this.presentBalance);
        dest.writeLong(this.growth);
        dest.writeString(this.contactNumber);
        dest.writeInt(this.level);
        dest.writeLong(this.sourceId);
        dest.writeInt(this.sourceType);
        dest.writeInt(this.timeCardRemain);
        dest.writeInt(this.timeCardTotal);
        dest.writeInt(this.couponCount);
        dest.writeInt(this.memberCardCount);
        dest.writeInt(this.useCode);
        dest.writeInt(this.totalTag);
        dest.writeInt(this.totalRights);
        dest.writeInt(this.lockGrowth);
        dest.writeInt(this.lockLevel);
        // Each typed list is read back by createTypedArrayList with the element class's CREATOR,
        // so the element types here and in the constructor must agree.
        dest.writeTypedList(this.memberCardList);
        dest.writeTypedList(this.baseFileList);
        dest.writeTypedList(this.secretFileList);
        dest.writeTypedList(this.userMemberTagDTOList);
        dest.writeIntArray(this.ruleList);
        // contactCountryCode, isHidden and lock are written here, before the parcelables.
        dest.writeString(this.contactCountryCode);
        dest.writeInt(this.isHidden);
        dest.writeInt(this.lock);
        // writeParcelable writes the class name before the object, which is why the read side
        // passes each nested class's loader.
        dest.writeParcelable(this.lastFinishedOrder, flags);
        dest.writeParcelable(this.debtStatistic, flags);
    }

    /**
     * Leaves all fields at their defaults for callers or a JSON mapper to fill.
     */
    public MemberDetailEntity() {
        super();
    }

    protected MemberDetailEntity(Parcel in) {
        // super(in) must run first so that the parcel position lands on accountBalance.
        super(in);
        this.accountBalance = in.readLong();
        this.capitalBalance = in.readLong();
        this.presentBalance = in.readLong();
        this.growth = in.readLong();
        this.contactNumber = in.readString();
        this.level = in.readInt();
        this.sourceId = in.readLong();
        this.sourceType = in.readInt();
        this.timeCardRemain = in.readInt();
        this.timeCardTotal = in.readInt();
        this.couponCount = in.readInt();
        this.memberCardCount = in.readInt();
        this.useCode = in.readInt();
        this.totalTag = in.readInt();
        this.totalRights = in.readInt();
        this.lockGrowth = in.readInt();
        this.lockLevel = in.readInt();
        this.memberCardList = in.createTypedArrayList(MemberCardListEntity.CREATOR);
        this.baseFileList = in.createTypedArrayList(MemberFileListEntity.CREATOR);
        this.secretFileList = in.createTypedArrayList(MemberFileListEntity.CREATOR);
        this.userMemberTagDTOList = in.createTypedArrayList(TagEntity.CREATOR);
        this.ruleList = in.createIntArray();
        this.contactCountryCode = in.readString();
        this.isHidden = in.readInt();
        this.lock = in.readInt();
        this.lastFinishedOrder = in.readParcelable(MemberLastOrderEntity.class.getClassLoader());
        this.debtStatistic = in.readParcelable(MemberDebtEntity.class.getClassLoader());
    }

    /**
     * Android picks this creator from the class name written with the object, so the rebuilt
     * object is a MemberDetailEntity rather than its superclass.
     */
    public static final Creator<MemberDetailEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberDetail(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberDetailArray(size);
        }

        public MemberDetailEntity parseMemberDetail(Parcel source) {
            return new MemberDetailEntity(source);
        }

        public MemberDetailEntity[] newMemberDetailArray(int size) {
            return new MemberDetailEntity[size];
        }
    };

    /**
     * Fills a fresh MemberInfoEditEntity with identity, level and name data only; profile and file
     * fields stay null or 0.
     */
    public MemberInfoEditEntity convert2EditEntity() {
        return convert2EditEntity(new MemberInfoEditEntity());
    }

    /**
     * Fills a fresh MemberInfoEditEntity with profile, contact and extension-file data only;
     * names, level and source stay unset.
     */
    public MemberInfoEditEntity convert2BaseFileEditEntity() {
        return convert2BaseFileEditEntity(new MemberInfoEditEntity());
    }

    /**
     * Writes into the given entity and returns that same instance, so the call can be chained or
     * combined with convert2BaseFileEditEntity. Fields it does not touch keep whatever the caller
     * set.
     */
    public MemberInfoEditEntity convert2EditEntity(MemberInfoEditEntity entity) {

        entity.fullMember = fullMember;
        // Avatar and name go through getAvatarFixed and getMemberNameFixed rather than the raw
        // fields, so the edit model receives whatever those inherited accessors return.
        entity.avatar = getAvatarFixed();
        entity.yzUid = yzUid;

        entity.customerSource = customerSource;
        entity.belongDeptId = belongDeptId;
        // The detail model's customerSourceStr is stored in customerSourceName on the edit side.
        entity.customerSourceName = customerSourceStr;
        entity.gender = gender;

        // The lockLevel declared in this class is copied into the edit entity's inherited
        // lockLevel.
        entity.lockLevel = lockLevel;
        entity.levelAlias = levelAlias;
        entity.levelName = levelName;

        entity.memberName = getMemberNameFixed();
        entity.memberNo = memberNo;
        entity.memoName = memoName;

        entity.countryCode = countryCode;
        entity.contactCountryCode = contactCountryCode;
        return entity;
    }

    /**
     * Like convert2EditEntity, it changes and returns the given entity. Both methods write yzUid,
     * fullMember and contactCountryCode with the same values, so calling them in either order
     * gives the same result.
     */
    public MemberInfoEditEntity convert2BaseFileEditEntity(MemberInfoEditEntity entity) {
        entity.yzUid = yzUid;

        entity.fullMember = fullMember;

        // When profileInfo is null, areaCode, remark, birthday, wxAccount and address keep
        // whatever value the entity already had.
        if (profileInfo != null) {
            // A positive numeric area code becomes its decimal string, so 12 gives "12"; 0 or a
            // negative value becomes null.
            entity.areaCode = profileInfo.areaCode > 0 ? String.valueOf(profileInfo.areaCode) : null;
            entity.remark = profileInfo.remark;
            entity.birthday = profileInfo.getFixedBirthday();
            entity.wxAccount = profileInfo.weixin;
            entity.address = profileInfo.address;
        }

        entity.contactNumber = contactNumber;
        entity.contactCountryCode = contactCountryCode;

        // The edit entity receives a reference to the same baseFileList object, so a change made
        // through either one is seen by both.
        entity.memberFileInfoJsonList = baseFileList;
        return entity;
    }

    public MemberInfoEditEntity convert2FullBaseInfoEditEntity() {
        // Runs both converters on one new entity, which ends up holding identity, level, profile,
        // contact and file data together.
        MemberInfoEditEntity entity = new MemberInfoEditEntity();
        convert2EditEntity(entity);
        convert2BaseFileEditEntity(entity);
        return entity;
    }

}
