/*
 * Holds one growth-value log record, mapped from JSON by Gson and copied to and from a Parcel. It
 * also renders logValue as a signed string.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 会员成长值对象模型
 *
 */
@Keep
public class MemberGrowthListEntity implements Parcelable {

    /**
     * createdAt : 0
     * kdtId : 0
     * operateValue : 0
     * logValue : 0
     * ruleType : 0
     * ruleTypeName : string
     * userId : 0
     */
    @SerializedName("createdAt")
    public long createdAt;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("operateValue")
    public long operateValue;
    @SerializedName("logValue")
    public long logValue;
    @SerializedName("ruleType")
    public int ruleType;
    @SerializedName("ruleTypeName")
    public String ruleTypeName;
    @SerializedName("userId")
    public long userId;

    /**
     * Builds a signed string from logValue: 5 gives "+5" and 0 gives "0" with no sign. For -7 the
     * last branch joins "-" to Math.abs(-7), giving "-7".
     */
    public String getLogValueWithPrefix(){
        if (logValue > 0){
            return "+"+logValue;
        }else if (logValue == 0){
            return String.valueOf(logValue);
        }else{
            return "-"+Math.abs(logValue);
        }
    }

    public boolean isPlus(){
        // True only for strictly positive values, so a zero entry counts as not plus even though
        // getLogValueWithPrefix shows it without a minus.
        return logValue > 0;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes seven values in declaration order. The Parcel constructor must read them back in
        // the same order and with the same widths.
        dest.writeLong(this.createdAt);
        dest.writeLong(this.kdtId);
        dest.writeLong(this.operateValue);
        dest.writeLong(this.logValue);
        dest.writeInt(this.ruleType);
        dest.writeString(this.ruleTypeName);
        dest.writeLong(this.userId);
    }

    public MemberGrowthListEntity() {
    }

    protected MemberGrowthListEntity(Parcel in) {
        this.createdAt = in.readLong();
        this.kdtId = in.readLong();
        this.operateValue = in.readLong();
        this.logValue = in.readLong();
        this.ruleType = in.readInt();
        this.ruleTypeName = in.readString();
        this.userId = in.readLong();
    }

    /**
     * Android looks this field up by name to rebuild records from a parcel.
     */
    public static final Creator<MemberGrowthListEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberGrowthList(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberGrowthListArray(size);
        }

        public MemberGrowthListEntity parseMemberGrowthList(Parcel source) {
            return new MemberGrowthListEntity(source);
        }

        public MemberGrowthListEntity[] newMemberGrowthListArray(int size) {
            return new MemberGrowthListEntity[size];
        }
    };
}
