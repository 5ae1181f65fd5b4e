/*
 * Plain address value that the shop endpoints read and write through Gson, one private field per
 * JSON key with a getter and setter each. Gson matches the @SerializedName keys, so renaming a
 * Java field leaves the JSON the same, but editing an annotation changes it.
 */
package com.youzan.meiye.core.model.shop;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a shop as the shop endpoints take and give it.
 */
@Keep
public class MeiyeShopAddress {

    /**
     * These keys are the same ones StoreAddress uses, so the same JSON object can be read into
     * either class.
     */
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("area")
    private String area;
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("addressDetail")
    private String addressDetail;
    /**
     * Latitude and longitude are kept as strings and are not parsed or checked for range here.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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
}
