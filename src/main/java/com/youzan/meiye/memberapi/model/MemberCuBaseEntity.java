/*
 * Holds a member's editable base profile (names, contact, level alias, gender, birthday and
 * department) and flattens it to a Parcel. MemberInfoEditEntity extends this class and calls
 * super.writeToParcel and super(in) first, so this class's field order forms the front of the
 * subclass's parcel as well. Unlike the other models here, the fields carry no @SerializedName.
 * Any name-based JSON mapping therefore uses the Java field names as they stand.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class MemberCuBaseEntity implements Parcelable {

    /**
     * memberName : string
     * memoName : string
     * memberNo : string
     * mobile : string
     * levelAlias : string
     * gender : 0
     * lockLevel : 0
     * birthday : string
     * wxAccount : string
     * remark : string
     * avatar : string
     * areaCode : string
     * address : string
     * countryCode : string
     * belongDeptId : 0
     * customerSource : 0
     */

    public String memberName;
    public String memoName;
    public String memberNo;
    public String mobile;
    public String levelAlias;
    public int gender;
    public int lockLevel;
    public String birthday;
    public String wxAccount;
    public String remark;
    public String avatar;
    public String areaCode;
    public String address;
    public String countryCode;
    public long belongDeptId;
    public long customerSource;

    /**
     * Leaves every field at null or 0 for callers to fill, such as the MemberDetailEntity
     * converters.
     */
    public MemberCuBaseEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen values in declaration order, and the Parcel constructor mirrors this
        // sequence. A change here shifts every field that MemberInfoEditEntity writes after it.
        dest.writeString(this.memberName);
        dest.writeString(this.memoName);
        dest.writeString(this.memberNo);
        dest.writeString(this.mobile);
        dest.writeString(this.levelAlias);
        dest.writeInt(this.gender);
        dest.writeInt(this.lockLevel);
        dest.writeString(this.birthday);
        dest.writeString(this.wxAccount);
        dest.writeString(this.remark);
        dest.writeString(this.avatar);
        dest.writeString(this.areaCode);
        dest.writeString(this.address);
        dest.writeString(this.countryCode);
        dest.writeLong(this.belongDeptId);
        dest.writeLong(this.customerSource);
    }

    /**
     * Protected so subclasses can read the base fields first and then continue from the same
     * parcel position.
     */
    protected MemberCuBaseEntity(Parcel in) {
        this.memberName = in.readString();
        this.memoName = in.readString();
        this.memberNo = in.readString();
        this.mobile = in.readString();
        this.levelAlias = in.readString();
        this.gender = in.readInt();
        this.lockLevel = in.readInt();
        this.birthday = in.readString();
        this.wxAccount = in.readString();
        this.remark = in.readString();
        this.avatar = in.readString();
        this.areaCode = in.readString();
        this.address = in.readString();
        this.countryCode = in.readString();
        this.belongDeptId = in.readLong();
        this.customerSource = in.readLong();
    }

    /**
     * Subclasses declare their own CREATOR because Android picks the creator from the concrete
     * class name written with the object.
     */
    public static final Creator<MemberCuBaseEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseMemberCuBase(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newMemberCuBaseArray(size);
        }

        public MemberCuBaseEntity parseMemberCuBase(Parcel source) {
            return new MemberCuBaseEntity(source);
        }

        public MemberCuBaseEntity[] newMemberCuBaseArray(int size) {
            return new MemberCuBaseEntity[size];
        }
    };
}
