/*
 * Holds one member row parsed by Gson, with nested assets and profile objects, a consultant list
 * and many flat fields, plus helpers that pick display values from overlapping fields. The name
 * helpers fall back from memberName to name and add memoName where present. The avatar helper
 * falls back from avatar to uicAvatar, and the consultant helper joins staff names. The class is
 * Parcelable: it writes and reads its fields in one fixed order and hands the nested objects and
 * the consultant list to their own Parcelable code.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

import java.util.List;

@Keep
public class MemberListEntity implements Parcelable {

    @SerializedName("assetsInfo")
    public MemberAssetsInfoEntity assetsInfo;
    @SerializedName("profileInfo")
    public MemberProfileInfoEntity profileInfo;
    /**
     * 平均每单金额
     */
    @SerializedName("averageAmount")
    public long averageAmount;
    @SerializedName("buyer")
    public int buyer;
    @SerializedName("gender")
    public int gender;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("lastTradeTime")
    public long lastTradeTime;
    @SerializedName("member")
    public int member;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("name")
    public String name;
    @SerializedName("memberName")
    public String memberName;
    @SerializedName("levelAlias")
    public String levelAlias;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("uicAvatar")
    public String uicAvatar;
    @SerializedName("memberNo")
    public String memberNo;
    @SerializedName("totalCost")
    public long totalCost;
    @SerializedName("tradeCount")
    public int tradeCount;
    @SerializedName("yzMallFansId")
    public long yzMallFansId;
    @SerializedName("yzUid")
    public long yzUid;
    @SerializedName("belongDeptId")
    public long belongDeptId;
    @SerializedName("belongDeptName")
    public String belongDeptName;
    @SerializedName("memoName")
    public String memoName;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("currentPoints")
    public Long currentPoints;
    /**
     * May be null. The typed-list pair used for parceling keeps null as null, and
     * getAllConsultantStr treats a null list and an empty one alike.
     */
    @SerializedName("consultantList")
    public List<ConsultantListEntity> consultantList;
    @SerializedName("createdAt")
    public long createdAt;
    @SerializedName("updatedAt")
    public long updatedAt;
    @SerializedName("customerSource")
    public int  customerSource;
    @SerializedName("customerSourceStr")
    public String  customerSourceStr;
    @SerializedName("fullMember")
    public int  fullMember;

    /**
     * The country code and mobile are combined by StringUtils.joinWithCountryCode; this class adds
     * no formatting of its own.
     */
    public String getMobileWithCountryCode() {
        return StringUtils.joinWithCountryCode(countryCode, mobile);
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so an empty avatar falls back to
     * uicAvatar. uicAvatar is returned as is, even when it is also empty.
     */
    public String getAvatarFixed() {
        return TextUtils.isEmpty(avatar) ? uicAvatar : avatar;
    }

    /**
     * Prefers memberName and falls back to name when memberName is null or empty.
     */
    public String getMemberNameFixed() {
        return TextUtils.isEmpty(memberName) ? name : memberName;
    }

    /**
     * Appends the memo in parentheses when one is set: memberName "Li" with memoName "VIP" gives
     * "Li(VIP)". With no memo the result equals getMemberNameFixed.
     */
    public String getMemberNameWithMemo() {
        if (TextUtils.isEmpty(memoName)) {
            return getMemberNameFixed();
        } else {
            return getMemberNameFixed() + "(" + memoName + ")";
        }
    }

    /**
     * Picks the first non-empty value of memoName, memberName and name, in that order. name is
     * returned unchecked, so the result can still be empty or null.
     */
    public String getMarkName() {
        if (!TextUtils.isEmpty(memoName)) {
            return memoName;
        }
        if (!TextUtils.isEmpty(memberName)) {
            return memberName;
        } else {
            return name;
        }
    }

    /**
     * Decides membership from a non-empty mobile number alone; the separate member int field plays
     * no part here.
     */
    public boolean isMember() {
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * Joins each consultant's staff name with splitChar between entries but not after the last
     * one. Names A, B, C with "," give "A,B,C", and a null or empty list yields "-".
     */
    public String getAllConsultantStr(String splitChar){
        String result;
        if(consultantList != null && consultantList.size() > 0){
            StringBuilder sb = new StringBuilder();
            for(int i = 0;i< consultantList.size();i++){
                sb.append(consultantList.get(i).getStaffName());
                //不是最后一个
                if(i != consultantList.size()-1){
                    sb.append(splitChar);
                }
            }
            result = sb.toString();
        }else{
            result = "-";
        }
        return result;
    }
    /**
     * Only the value 1 counts as a full member; any other value, including a missing key's default
     * 0, returns false.
     */
    public boolean isFullMember(){
        return fullMember == 1;
    }

    public MemberListEntity() {
    }

    /**
     * 若使用建议使用下面的
     * @see MemberListEntity#MemberListEntity(long, String, String, String, String, MemberProfileInfoEntity)
     */
    @Deprecated
    public MemberListEntity(long yzUid, String mobile, String name, MemberProfileInfoEntity profileInfo) {
        // memberName and memoName stay null here, so the name helpers fall back to name alone.
        this.yzUid = yzUid;
        this.mobile = mobile;
        this.name = name;
        this.profileInfo = profileInfo;
    }

    /**
     * Sets the identity and name fields that the name helpers read; every other field keeps its
     * default.
     */
    public MemberListEntity(long yzUid, String mobile, String name, String memberName, String memoName,
                            MemberProfileInfoEntity profileInfo) {
        this.yzUid = yzUid;
        this.mobile = mobile;
        this.name = name;
        this.memberName = memberName;
        this.memoName = memoName;
        this.profileInfo = profileInfo;
    }

    /**
     * Must read in exactly writeToParcel's order. The two nested objects come first, each through
     * its own class loader, and a null written by writeParcelable reads back as null; the flat
     * fields follow in sequence.
     */
    protected MemberListEntity(Parcel in) {
        this.assetsInfo = in.readParcelable(MemberAssetsInfoEntity.class.getClassLoader());
        this.profileInfo = in.readParcelable(MemberProfileInfoEntity.class.getClassLoader());
        this.averageAmount = in.readLong();
        this.buyer = in.readInt();
        this.gender = in.readInt();
        this.kdtId = in.readLong();
        this.lastTradeTime = in.readLong();
        this.member = in.readInt();
        this.mobile = in.readString();
        this.name = in.readString();
        this.memberName = in.readString();
        this.levelAlias = in.readString();
        this.levelName = in.readString();
        this.avatar = in.readString();
        this.uicAvatar = in.readString();
        this.memberNo = in.readString();
        this.totalCost = in.readLong();
        this.tradeCount = in.readInt();
        this.yzMallFansId = in.readLong();
        this.yzUid = in.readLong();
        this.belongDeptId = in.readLong();
        this.belongDeptName = in.readString();
        this.memoName = in.readString();
        this.countryCode = in.readString();
        // currentPoints may be absent, so it is parceled as a nullable value
        this.currentPoints = (Long) in.readValue(Long.class.getClassLoader());
        // Typed list read through ConsultantListEntity's CREATOR, matching writeTypedList; no
        // class names are stored per element.
        this.consultantList = in.createTypedArrayList(ConsultantListEntity.CREATOR);
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.customerSource = in.readInt();
        this.customerSourceStr = in.readString();
        this.fullMember = in.readInt();
    }

    public static final Creator<MemberListEntity> CREATOR = new Creator<MemberListEntity>() {
        @Override
        public MemberListEntity createFromParcel(Parcel source) {return new MemberListEntity(source);}

        @Override
        public MemberListEntity[] newArray(int size) {return new MemberListEntity[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field must be written here and read in the Parcel constructor at the same position,
     * or every later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.assetsInfo, flags);
        dest.writeParcelable(this.profileInfo, flags);
        dest.writeLong(this.averageAmount);
        dest.writeInt(this.buyer);
        dest.writeInt(this.gender);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.lastTradeTime);
        dest.writeInt(this.member);
        dest.writeString(this.mobile);
        dest.writeString(this.name);
        dest.writeString(this.memberName);
        dest.writeString(this.levelAlias);
        dest.writeString(this.levelName);
        dest.writeString(this.avatar);
        dest.writeString(this.uicAvatar);
        dest.writeString(this.memberNo);
        dest.writeLong(this.totalCost);
        dest.writeInt(this.tradeCount);
        dest.writeLong(this.yzMallFansId);
        dest.writeLong(this.yzUid);
        dest.writeLong(this.belongDeptId);
        dest.writeString(this.belongDeptName);
        dest.writeString(this.memoName);
        dest.writeString(this.countryCode);
        dest.writeValue(this.currentPoints);
        dest.writeTypedList(this.consultantList);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeInt(this.customerSource);
        dest.writeString(this.customerSourceStr);
        dest.writeInt(this.fullMember);
    }
}
