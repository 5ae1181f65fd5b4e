/*
 * Models one entry of a member's points history, filled by Gson from JSON and passed between
 * screens as a Parcelable. Besides the raw fields it offers display helpers: getLogValueWithPrefix
 * and isPlus both branch on logType, and getReasonStr takes the text before the first colon in
 * desc. The Parcel constructor mirrors writeToParcel field for field.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberPointLogEntity implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("kdtId")
    public long kdtId;
    @SerializedName("yzUid")
    public long yzUid;
    @SerializedName("fromAccountId")
    public long fromAccountId;
    @SerializedName("toAccountId")
    public long toAccountId;
    @SerializedName("logValue")
    public long logValue;
    @SerializedName("ruleValue")
    public long ruleValue;
    @SerializedName("ruleId")
    public long ruleId;
    @SerializedName("eventType")
    public int eventType;
    @SerializedName("logType")
    public int logType;
    @SerializedName("sourceNo")
    public String sourceNo;
    @SerializedName("sourceData")
    public String sourceData;
    @SerializedName("expiredTime")
    public long expiredTime;
    @SerializedName("createdAt")
    public long createdAt;
    @SerializedName("updatedAt")
    public long updatedAt;
    @SerializedName("desc")
    public String desc;
    @SerializedName("operatorName")
    public String operatorName;

    /**
     * Builds the signed text for logValue from logType. For 10 it adds a leading '+', for 0 it
     * leaves the raw number, and for any other value it puts a minus before the absolute value.
     * Example: logValue 5 gives '+5', '5' and '-5' for logType 10, 0 and 7, and logValue -5 with
     * logType 7 also gives '-5'.
     */
    public String getLogValueWithPrefix(){
        if (logType == 10) {//入账
            return "+" + logValue;
        } else if (logType == 0) {
            return String.valueOf(logValue);
        } else {
            return "-" + Math.abs(logValue);
        }
    }

    /**
     * Uses the same logType 10 test as getLogValueWithPrefix, so the sign shown and this flag
     * agree only while both keep that code.
     */
    public boolean isPlus(){
        return this.logType == 10;
    }

    /**
     * Returns '-' when desc is null or empty; otherwise returns the segment before the first
     * colon, for example 'Order gift:123' gives 'Order gift'. The length check matters because a
     * desc of only ':' splits into an empty array, which keeps '-'.
     */
    public String getReasonStr() {
        String reason = "-";
        if (desc != null && !TextUtils.isEmpty(desc)) {
            String[] descArray = desc.split(":");
            if (descArray.length > 0 ) {
                reason = descArray[0];
            }
        }
        return reason;
    }

    public MemberPointLogEntity() {}

    /**
     * Reading order matches writeToParcel exactly, ending with the strings desc and operatorName
     * after the three trailing longs.
     */
    protected MemberPointLogEntity(Parcel in) {
        id = in.readLong();
        kdtId = in.readLong();
        yzUid = in.readLong();
        fromAccountId = in.readLong();
        toAccountId = in.readLong();
        logValue = in.readLong();
        ruleValue = in.readLong();
        ruleId = in.readLong();
        eventType = in.readInt();
        logType = in.readInt();
        sourceNo = in.readString();
        sourceData = in.readString();
        expiredTime = in.readLong();
        createdAt = in.readLong();
        updatedAt = in.readLong();
        desc = in.readString();
        operatorName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(kdtId);
        dest.writeLong(yzUid);
        dest.writeLong(fromAccountId);
        dest.writeLong(toAccountId);
        dest.writeLong(logValue);
        dest.writeLong(ruleValue);
        dest.writeLong(ruleId);
        dest.writeInt(eventType);
        dest.writeInt(logType);
        dest.writeString(sourceNo);
        dest.writeString(sourceData);
        dest.writeLong(expiredTime);
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeString(desc);
        dest.writeString(operatorName);
    }

    @SuppressWarnings("unused")
    public static final Creator<MemberPointLogEntity> CREATOR = new Creator<MemberPointLogEntity>() {
        @Override
        public MemberPointLogEntity createFromParcel(Parcel in) {
            return new MemberPointLogEntity(in);
        }

        @Override
        public MemberPointLogEntity[] newArray(int size) {
            return new MemberPointLogEntity[size];
        }
    };
}
