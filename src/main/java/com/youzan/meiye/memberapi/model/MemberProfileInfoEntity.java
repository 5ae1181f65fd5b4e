/*
 * Holds a member's profile details from the server, with Gson field mapping and Parcelable
 * support, plus two display helpers. getFixedBirthday strips zero date and time placeholders from
 * birthday, and getFixedAddressStr joins province, city and country into one string. The nested
 * AddressInfoDTOEntity is itself Parcelable and is written inside the outer Parcel with
 * writeParcelable, so both classes' CREATORs and field orders must line up for a round trip.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@Keep
public class MemberProfileInfoEntity implements Parcelable {
    @Deprecated
    @SerializedName("addressInfoDTO")
    public AddressInfoDTOEntity addressInfoDTO;
    @SerializedName("areaCode")
    public int areaCode;
    @SerializedName("city")
    public String city;
    @SerializedName("country")
    public String country;
    @SerializedName("province")
    public String province;
    @SerializedName("address")
    public String address;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("gender")
    public int gender;
    @SerializedName("remark")
    public String remark;
    @SerializedName("weixin")
    public String weixin;
    @SerializedName("wxNickName")
    public String wxNickName;

    /**
     * Returns null for a null or empty birthday. Otherwise it removes each placeholder wherever it
     * occurs, without trimming: '1990-05-01 00:00:00' becomes '1990-05-01 ' and '0000-00-00
     * 00:00:00' becomes a single space.
     */
    public String getFixedBirthday() {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        return birthday.replace("0000-00-00","").replace("00:00:00","");
    }

    /**
     * Joins the parts with no separators. City is added only when province is present and city
     * differs from it: province 'A', city 'B', country 'C' gives 'ABC', while city 'A' or a
     * missing province gives 'AC'. The address field is not used here.
     */
    public String getFixedAddressStr() {
        StringBuilder res = new StringBuilder();
        res.append(TextUtils.isEmpty(province) ? "" : province);
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !city.equals(province)) {
            res.append(city);
        }
        res.append(TextUtils.isEmpty(country) ? "" : country);
        return res.toString();
    }

    public MemberProfileInfoEntity() {
    }

    public MemberProfileInfoEntity(int gender) {
        this.gender = gender;
    }

    /**
     * Field order here differs from declaration order but matches writeToParcel, which is what the
     * positional Parcel format needs.
     */
    protected MemberProfileInfoEntity(Parcel in) {
        birthday = in.readString();
        gender = in.readInt();
        remark = in.readString();
        weixin = in.readString();
        wxNickName = in.readString();
        areaCode = in.readInt();
        // readParcelable uses the nested class's loader to find its CREATOR, and a null written by
        // writeParcelable reads back as null.
        addressInfoDTO = in.readParcelable(AddressInfoDTOEntity.class.getClassLoader());
        city = in.readString();
        country = in.readString();
        province = in.readString();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthday);
        dest.writeInt(gender);
        dest.writeString(remark);
        dest.writeString(weixin);
        dest.writeString(wxNickName);
        dest.writeInt(areaCode);
        dest.writeParcelable(addressInfoDTO, flags);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(address);
    }

    @SuppressWarnings("unused")
    public static final Creator<MemberProfileInfoEntity> CREATOR = new Creator<MemberProfileInfoEntity>() {
        @Override
        public MemberProfileInfoEntity createFromParcel(Parcel in) {
            return new MemberProfileInfoEntity(in);
        }

        @Override
        public MemberProfileInfoEntity[] newArray(int size) {
            return new MemberProfileInfoEntity[size];
        }
    };

    /**
     * Type of the deprecated addressInfoDTO field, with its own Parcel layout that the constructor
     * and writeToParcel below read and write in the same order.
     */
    @Keep
    public static class AddressInfoDTOEntity implements Parcelable {
        @SerializedName("areaCode")
        public int areaCode;
        @SerializedName("city")
        public String city;
        @SerializedName("country")
        public String country;
        @SerializedName("id")
        public long id;
        @SerializedName("name")
        public String name;
        @SerializedName("province")
        public String province;
        @SerializedName("zipCode")
        public String zipCode;

        public AddressInfoDTOEntity() {
        }

        protected AddressInfoDTOEntity(Parcel in) {
            areaCode = in.readInt();
            city = in.readString();
            country = in.readString();
            id = in.readLong();
            name = in.readString();
            province = in.readString();
            zipCode = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(areaCode);
            dest.writeString(city);
            dest.writeString(country);
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(province);
            dest.writeString(zipCode);
        }

        @SuppressWarnings("unused")
        public static final Creator<AddressInfoDTOEntity> CREATOR = new Creator<AddressInfoDTOEntity>() {
            @Override
            public AddressInfoDTOEntity createFromParcel(Parcel in) {
                return new AddressInfoDTOEntity(in);
            }

            @Override
            public AddressInfoDTOEntity[] newArray(int size) {
                return new AddressInfoDTOEntity[size];
            }
        };
    }
}
