/*
 * Gson maps this device binding record through private fields exposed by plain getters and
 * setters, none of which validate or transform values. Several JSON keys differ from the Java
 * names: class maps to className, since class cannot name a Java field, and deviceId, orderNo,
 * pushId and shopId map to lower-cased fields.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DeviceBinding {
    /**
     * Identifiers are held as strings here, unlike the int bid and shopId of the shop entities.
     */
    private String bid;
    @SerializedName("class")
    private String className;
    @SerializedName("deviceId")
    private String deviceid;
    private String model;
    private String name;
    @SerializedName("orderNo")
    private String orderno;
    @SerializedName("pushId")
    private String pushid;
    @SerializedName("shopId")
    private String shopid;
    /**
     * Status and type stay raw ints; their meanings are not defined in this class.
     */
    private int status;
    private int type;

    public String getBid() {
        return bid;
    }

    public String getClassName() {
        return className;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPushid() {
        return pushid;
    }

    public String getShopid() {
        return shopid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
