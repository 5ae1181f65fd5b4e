/*
 * Holds a shop's qualification-verification record: the submitted company, legal-person, location
 * and image fields, plus a review status and a failure reason. Gson fills it from JSON through the
 * SerializedName keys, and it is passed between Android components as a Parcelable. CREATOR hands
 * each incoming Parcel to the protected constructor. That constructor must read back the same
 * fields, in the same order and with the same types, that writeToParcel wrote.
 */
package com.youzan.meiye.core.model.shop.verify;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 完成对商家资质信息的查看，获取的内容包括提交的信息和审批的结果以及未审批原因
 */

@Keep
public class ShopVerifyInfo implements Parcelable {
    /**
     * Android finds this factory by this exact field name. It rebuilds instances through the
     * protected Parcel constructor and sizes arrays for typed-array unmarshalling.
     */
    public static final Parcelable.Creator<ShopVerifyInfo> CREATOR = new Parcelable.Creator<ShopVerifyInfo>() {
        @Override
        public ShopVerifyInfo createFromParcel(Parcel source) {
            return new ShopVerifyInfo(source);
        }

        @Override
        public ShopVerifyInfo[] newArray(int size) {
            return new ShopVerifyInfo[size];
        }
    };
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("status")
    public int status;
    @SerializedName("failReason")
    public String failReason;
    @SerializedName("bid")
    public long bid;
    @SerializedName("companyName")
    public String companyName;
    @SerializedName("licenseNo")
    public String licenseNo;

    @SerializedName("idName")
    public String idName;
    @SerializedName("idNumber")
    public String idNumber;
    @SerializedName("areaCode")
    public String areaCode;
    /**
     * Gson matches keys literally, so this field is filled only from a JSON key spelled "provicne"
     * exactly as written here. The Java field name plays no part in deserialization.
     */
    @SerializedName("provicne")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("area")
    public String area;
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("shopName")
    public String shopName;
    @SerializedName("shopAddress")
    public String shopAddress;
    @SerializedName("license")
    public String license;
    @SerializedName("signboard")
    public String signboard;
    @SerializedName("cashierImage")
    public String cashierImage;
    @SerializedName("shopImages")
    public String shopImages;
    @SerializedName("identityFront")
    public String identityFront;
    @SerializedName("identityBack")
    public String identityBack;
    @SerializedName("identityHold")
    public String identityHold;
    @SerializedName("createTimeStr")
    public String createTimeStr;
    @SerializedName("updateTimeStr")
    public String updateTimeStr;

    /**
     * No-argument constructor, used by Gson and by callers that build a record by hand. Every
     * field starts at 0 or null.
     */
    public ShopVerifyInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: id, type, status, failReason,
        // bid, then the strings in declaration order. Only bid is a long, so moving or retyping
        // any write shifts every later read.
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
        dest.writeString(this.failReason);
        dest.writeLong(this.bid);
        dest.writeString(this.companyName);
        dest.writeString(this.licenseNo);

        dest.writeString(this.idName);
        dest.writeString(this.idNumber);
        dest.writeString(this.areaCode);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.area);
        dest.writeString(this.lat);
        dest.writeString(this.lng);

        dest.writeString(this.shopName);
        dest.writeString(this.shopAddress);
        dest.writeString(this.license);
        dest.writeString(this.signboard);
        dest.writeString(this.cashierImage);
        dest.writeString(this.shopImages);

        dest.writeString(this.identityFront);
        dest.writeString(this.identityBack);
        dest.writeString(this.identityHold);

        dest.writeString(this.createTimeStr);
        dest.writeString(this.updateTimeStr);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because a Parcel carries no
     * field names. A new field needs its write and its read at the same position in both methods.
     * Null strings survive the round trip, since writeString and readString both carry null.
     */
    protected ShopVerifyInfo(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.status = in.readInt();
        this.failReason = in.readString();
        this.bid = in.readLong();
        this.companyName = in.readString();
        this.licenseNo = in.readString();

        this.idName = in.readString();
        this.idNumber = in.readString();
        this.areaCode = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.area = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();

        this.shopName = in.readString();
        this.shopAddress = in.readString();
        this.license = in.readString();
        this.signboard = in.readString();
        this.cashierImage = in.readString();
        this.shopImages = in.readString();

        this.identityFront = in.readString();
        this.identityBack = in.readString();
        this.identityHold = in.readString();

        this.createTimeStr = in.readString();
        this.updateTimeStr = in.readString();
    }
}
