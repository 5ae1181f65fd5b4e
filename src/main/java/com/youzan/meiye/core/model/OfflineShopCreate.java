/*
 * Request body for creating an offline shop, serialized by Gson under the keys in its
 * SerializedName annotations. The full constructor fills all seven fields in one call, while the
 * no-argument constructor leaves them at zero or null for Gson or the setters to fill. Getters and
 * setters pass values through unchanged.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OfflineShopCreate {

    /**
     * Declared because the full constructor would otherwise remove the implicit no-argument one.
     */
    public OfflineShopCreate() {
    }

    /**
     * Arguments are positional, so groupName comes before groupType and name before area and
     * address; swapping two of the same-typed strings would still compile.
     */
    public OfflineShopCreate(
        int aid, int businessScope, String groupName, int groupType, String name,
        String area, String address) {
        this.aid = aid;
        this.businessScope = businessScope;
        this.groupName = groupName;
        this.groupType = groupType;
        this.name = name;
        this.area = area;
        this.address = address;
    }

    /**
     * Each key equals its field name, so renaming a field leaves the JSON unchanged.
     */
    @SerializedName("aid")
    private int aid;
    @SerializedName("businessScope")
    private int businessScope;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("groupType")
    private int groupType;

    @SerializedName("name")
    private String name;
    @SerializedName("area")
    private String area;
    @SerializedName("address")
    private String address;

    public String getAddress() {
        return address;
    }

    public int getAid() {
        return aid;
    }

    public String getArea() {
        return area;
    }

    public int getBusinessScope() {
        return businessScope;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBusinessScope(int businessScope) {
        this.businessScope = businessScope;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
