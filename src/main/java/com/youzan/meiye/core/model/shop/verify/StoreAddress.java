/*
 * Address value that Gson fills from JSON and that Android passes between components as a
 * Parcelable. Gson reads and writes the fields by their @SerializedName keys. writeToParcel and
 * the Parcel constructor move the same seven strings in the same order, and CREATOR rebuilds an
 * instance from a Parcel. getAddress builds one display line from these fields.
 */
package com.youzan.meiye.core.model.shop.verify;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A shop's (or a member's) address: province, city and district by name, the district's region
 * code, the street address, and the map position when one was picked on the map page.
 */
@Keep
public class StoreAddress implements Parcelable {

    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    /**
     * The Java field and its getter and setter are spelled "distirct", while the JSON key is
     * "area".
     */
    @SerializedName("area")
    private String distirct;
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("addressDetail")
    private String addressDetail;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;

    /**
     * All fields start as null.
     */
    public StoreAddress() {
    }

    /** An address known only by its region code; the names are looked up from it. */
    public StoreAddress(String areaCode) {
        // Every field except areaCode stays null until it is set.
        this.areaCode = areaCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistirct() {
        return distirct;
    }

    public void setDistirct(String distirct) {
        this.distirct = distirct;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    /** The whole address: the street address, or the region names when it is not set. */
    public String getAddress() {
        // Only null falls through to the region names, so an empty street address is still
        // returned as it is.
        if (addressDetail != null) {
            return addressDetail;
        }
        // With no province there is nothing to show, so the result is null; otherwise the three
        // names are joined by single spaces.
        return province == null ? null : province + " " + city + " " + distirct;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; a null that was written comes
     * back as null.
     */
    protected StoreAddress(Parcel in) {
        province = in.readString();
        city = in.readString();
        distirct = in.readString();
        areaCode = in.readString();
        addressDetail = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, so a new field has to be added at the same
        // position in both places.
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(distirct);
        dest.writeString(areaCode);
        dest.writeString(addressDetail);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    @Override
    public int describeContents() {
        // The Parcel holds only strings and no file descriptors, so there are no content flags to
        // report.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; Android uses it to unmarshal single instances and
     * typed arrays.
     */
    public static final Creator<StoreAddress> CREATOR = new Creator<StoreAddress>() {
        @Override
        public StoreAddress createFromParcel(Parcel in) {
            return new StoreAddress(in);
        }

        @Override
        public StoreAddress[] newArray(int size) {
            return new StoreAddress[size];
        }
    };
}
