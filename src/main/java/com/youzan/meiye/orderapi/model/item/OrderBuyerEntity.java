/*
 * Holds the buyer attached to an order. Gson fills the fields from the JSON keys in
 * @SerializedName, and the object travels between Android components as a Parcelable. The display
 * helpers fall back to another field when the preferred one is empty: member name falls back to
 * name, avatar falls back to uicAvatar, and a memo is appended in parentheses. Membership is
 * judged only by whether a mobile number is present. Parcel values are read back by position, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.youzan.meiye.orderapi.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

@Keep
public class OrderBuyerEntity implements Parcelable {
    @SerializedName("yzUid")
    public long yzUid;
    @SerializedName("name")
    public String name;
    @SerializedName("gender")
    public int gender;
    /**
     * 备注名
     */
    @SerializedName("memoName")
    public String memoName;
    /**
     * 会员名
     */
    @SerializedName("memberName")
    public String memberName;
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("memberNo")
    public String memberNo;
    @SerializedName("avatar")
    public String avatar;
    /**
     * 个人中心头像
     */
    @SerializedName("uicAvatar")
    public String uicAvatar;
    @SerializedName("levelAlias")
    public String levelAlias;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("level")
    public int level;
    @SerializedName("giftBalance")
    public long giftBalance;
    @SerializedName("capitalBalance")
    public long capitalBalance;
    /**
     * The JSON key is "balance", so the Java field name can change without changing the wire name.
     */
    @SerializedName("balance")
    public long prepaidBalance;//预存余额
    @Deprecated
    public long currentPoints;
    @SerializedName("fullMember")
    public int fullMember;
    @SerializedName("countryCode")
    public String countryCode;
    public String getMobileWithCountryCode() {
        return StringUtils.formatMobileWithCountryCode(countryCode,mobile);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one falls back to name, which may
     * itself be null.
     */
    public String getMemberNameFixed() {
        return TextUtils.isEmpty(memberName) ? name : memberName;
    }

    /**
     * Example: memberName empty, name "X" and memoName "Y" gives "X(Y)". With memoName empty the
     * result is just "X".
     */
    public String getMemberNameWithMemo() {
        return TextUtils.isEmpty(memoName) ? getMemberNameFixed() : getMemberNameFixed() + "(" + memoName +")";
    }

    public String getAvatarFixed() {
        return TextUtils.isEmpty(avatar) ? uicAvatar : avatar;
    }

    /**
     * A buyer counts as a member only when mobile is non-empty. Level, memberNo and fullMember are
     * not consulted.
     */
    public boolean isMember() {
        return !TextUtils.isEmpty(mobile);
    }

    public OrderBuyerEntity(long yzUid) {
        this.yzUid = yzUid;
    }

    public OrderBuyerEntity(long yzUid, String name, String mobile) {
        this.yzUid = yzUid;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the wire layout, and the Parcel constructor reads in exactly
     * this order. Any added field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.yzUid);
        dest.writeInt(this.gender);
        dest.writeString(this.name);
        dest.writeString(this.memberName);
        dest.writeString(this.mobile);
        dest.writeInt(this.level);
        dest.writeString(this.memberNo);
        dest.writeString(this.levelName);
        dest.writeString(this.levelAlias);
        dest.writeString(this.avatar);
        dest.writeString(this.uicAvatar);
        dest.writeString(this.countryCode);
        dest.writeLong(this.prepaidBalance);
        dest.writeLong(this.capitalBalance);
        dest.writeLong(this.giftBalance);
        dest.writeLong(this.currentPoints);
        dest.writeInt(this.fullMember);
        dest.writeString(this.memoName);
    }

    public OrderBuyerEntity() {
    }

    public OrderBuyerEntity(long yzUid, String name, String mobile, int gender) {
        this.yzUid = yzUid;
        this.name = name;
        this.mobile = mobile;
        this.gender = gender;
    }

    protected OrderBuyerEntity(Parcel in) {
        this.yzUid = in.readLong();
        this.gender = in.readInt();
        this.name = in.readString();
        this.memberName = in.readString();
        this.mobile = in.readString();
        this.level = in.readInt();
        this.memberNo = in.readString();
        this.levelName = in.readString();
        this.levelAlias = in.readString();
        this.avatar = in.readString();
        this.uicAvatar = in.readString();
        this.countryCode = in.readString();
        this.prepaidBalance = in.readLong();
        this.capitalBalance = in.readLong();
        this.giftBalance = in.readLong();
        this.currentPoints = in.readLong();
        this.fullMember = in.readInt();
        this.memoName = in.readString();
    }

    public static final Creator<OrderBuyerEntity> CREATOR = new Creator<OrderBuyerEntity>() {
        @Override
        public OrderBuyerEntity createFromParcel(Parcel source) {
            return new OrderBuyerEntity(source);
        }

        @Override
        public OrderBuyerEntity[] newArray(int size) {
            return new OrderBuyerEntity[size];
        }
    };
}
