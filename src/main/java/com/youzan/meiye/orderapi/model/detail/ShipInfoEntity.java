/*
 * Holds delivery details for an order: express company id, name and tracking number, a use-express
 * flag, the address parts and the receiver's name, phone and country code. Gson fills the fields
 * from JSON keys of the same names. Two helpers build a phone string with country code and one
 * space-separated address line. The object is a Parcelable with a fixed string and number order
 * that both Parcel methods must share.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

@Keep
public class ShipInfoEntity implements Parcelable {

    @SerializedName("expressId")
    public long expressId; //快递公司ID
    @SerializedName("useExpress")
    public int useExpress; //是否使用快递公司
    @SerializedName("expressNo")
    public String expressNo; //快递单号
    @SerializedName("expressName")
    public String expressName; //快递公司名称

    @SerializedName("province")
    public String province; //省
    @SerializedName("city")
    public String city; //市
    @SerializedName("county")
    public String county; //区
    @SerializedName("street")
    public String street; //街道
    @SerializedName("address")
    public String address; //详细地址

    @SerializedName("userName")
    public String userName;
    @SerializedName("phone")
    public String phone;
    @SerializedName("countryCode")
    public String countryCode;

    /**
     * Joins countryCode and phone through StringUtils.combineCountryCodeAndPhone, so how nulls are
     * handled depends on that helper.
     */
    public String getMobileWithCountryCode() {
        return StringUtils.combineCountryCodeAndPhone(countryCode, phone);
    }

    /**
     * Appends each address part that TextUtils.isEmpty reports as non-empty, from province down to
     * the detailed address. Every part except province gets a leading space. For example, province
     * "P", city null, county "C", street "" and address "A" give "P C A". If province is empty and
     * city is "X", the result starts with a space: " X".
     */
    public String getReceiverAddress() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            builder.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            builder.append(" ").append(city);
        }
        if (!TextUtils.isEmpty(county)) {
            builder.append(" ").append(county);
        }
        if (!TextUtils.isEmpty(street)) {
            builder.append(" ").append(street);
        }
        if (!TextUtils.isEmpty(address)) {
            builder.append(" ").append(address);
        }
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes long, int and then ten strings, and the Parcel constructor reads them back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.expressId);
        dest.writeInt(this.useExpress);
        dest.writeString(this.expressNo);
        dest.writeString(this.expressName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.street);
        dest.writeString(this.address);
        dest.writeString(this.userName);
        dest.writeString(this.phone);
        dest.writeString(this.countryCode);
    }

    public ShipInfoEntity() {
    }

    /**
     * Mirrors writeToParcel: expressId, useExpress, then the ten strings in declaration order.
     */
    protected ShipInfoEntity(Parcel in) {
        this.expressId = in.readLong();
        this.useExpress = in.readInt();
        this.expressNo = in.readString();
        this.expressName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.street = in.readString();
        this.address = in.readString();
        this.userName = in.readString();
        this.phone = in.readString();
        this.countryCode = in.readString();
    }

    public static final Parcelable.Creator<ShipInfoEntity> CREATOR = new Parcelable.Creator<ShipInfoEntity>() {
        public ShipInfoEntity createFromParcel(Parcel source) {
            return new ShipInfoEntity(source);
        }

        public ShipInfoEntity[] newArray(int size) {
            return new ShipInfoEntity[size];
        }
    };
}
