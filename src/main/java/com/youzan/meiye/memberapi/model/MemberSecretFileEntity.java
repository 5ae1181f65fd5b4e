/*
 * Holds a member's contact details and file list parsed from JSON by Gson, and passes them around
 * as a Parcelable. Two helpers each pair a phone number with its own country code and hand the
 * formatting to StringUtils.formatWithCountryCode. The order of writeToParcel must match the order
 * of the Parcel constructor.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

import java.util.List;

@Keep
public class MemberSecretFileEntity implements Parcelable {

    public MemberSecretFileEntity() {
    }

    @SerializedName("kdtId")
    public long kdtId;

    @SerializedName("userId")
    public long userId;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("weixin")
    public String weixin;

    @SerializedName("contactNumber")
    public String contactNumber;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("contactCountryCode")
    public String contactCountryCode;

    @SerializedName("secretFileList")
    public List<MemberFileListEntity> secretFileList;

    /**
     * Pairs contactCountryCode with contactNumber. This pairing is separate from the mobile pair,
     * so the two numbers can carry different country codes.
     */
    public String getContactNumberWithCountryCode() {
        return StringUtils.formatWithCountryCode(contactCountryCode, contactNumber);
    }
    /**
     * Pairs countryCode with mobile. Swapping the arguments or mixing the fields with the contact
     * pair would format the wrong number.
     */
    public String getMobileWithCountryCode() {
        return StringUtils.formatWithCountryCode(countryCode, mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two longs, then five strings, then the typed list. The Parcel constructor depends on
        // exactly this sequence.
        dest.writeLong(this.kdtId);
        dest.writeLong(this.userId);
        dest.writeString(this.mobile);
        dest.writeString(this.weixin);
        dest.writeString(this.contactNumber);
        dest.writeString(this.countryCode);
        dest.writeString(this.contactCountryCode);
        dest.writeTypedList(this.secretFileList);
    }

    /**
     * Reads the fields back by position in the order they were written. secretFileList is rebuilt
     * through MemberFileListEntity.CREATOR.
     */
    protected MemberSecretFileEntity(Parcel in) {
        this.kdtId = in.readLong();
        this.userId = in.readLong();
        this.mobile = in.readString();
        this.weixin = in.readString();
        this.contactNumber = in.readString();
        this.countryCode = in.readString();
        this.contactCountryCode = in.readString();
        this.secretFileList = in.createTypedArrayList(MemberFileListEntity.CREATOR);
    }

    public static final Creator<MemberSecretFileEntity> CREATOR = new Creator<MemberSecretFileEntity>() {
        @Override
        public MemberSecretFileEntity createFromParcel(Parcel source) {
            return new MemberSecretFileEntity(source);
        }

        @Override
        public MemberSecretFileEntity[] newArray(int size) {
            return new MemberSecretFileEntity[size];
        }
    };
}
