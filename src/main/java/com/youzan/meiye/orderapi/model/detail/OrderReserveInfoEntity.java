/*
 * Holds the reservation guest's name, mobile and country code, mapped from the JSON keys
 * reserveGuestName, reserveGuestMobile and reserveGuestCountryCode into shorter field names. One
 * helper joins the country code and the mobile for display. The object travels as a Parcelable of
 * three strings, written and read in the same order.
 */
package com.youzan.meiye.orderapi.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.meiye.base.utils.StringUtils;

@Keep
public class OrderReserveInfoEntity implements Parcelable{

    @SerializedName("reserveGuestName")
    public String name;
    @SerializedName("reserveGuestMobile")
    public String mobile;
    @SerializedName("reserveGuestCountryCode")
    public String countryCode;

    /**
     * Hands both values to StringUtils.combineCountryCodeAndPhone, so how nulls are handled
     * depends on that helper.
     */
    public String getMobileWithCountryCode() {
        return StringUtils.combineCountryCodeAndPhone(countryCode, mobile);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.countryCode);
    }

    public OrderReserveInfoEntity() {
    }

    /**
     * Reads name, mobile and country code in the order writeToParcel writes them.
     */
    protected OrderReserveInfoEntity(Parcel in) {
        this.name = in.readString();
        this.mobile = in.readString();
        this.countryCode = in.readString();
    }

    public static final Creator<OrderReserveInfoEntity> CREATOR = new Creator<OrderReserveInfoEntity>() {
        public OrderReserveInfoEntity createFromParcel(Parcel source) {
            return new OrderReserveInfoEntity(source);
        }

        public OrderReserveInfoEntity[] newArray(int size) {
            return new OrderReserveInfoEntity[size];
        }
    };
}
