/*
 * Holds a shop's profile in private fields behind plain getters and setters, with no checks:
 * industry, contact details, group and shop certification, an address object, shop links and a QR
 * image string. Setters store values unchanged, so nulls and out-of-range status codes pass
 * straight through.
 */
package com.youzan.meiye.core.model.shop;

import android.support.annotation.Keep;

@Keep
public class MeiyeShopEntity {

    /**
     * Held as a long, even though one setCateId overload takes an int.
     */
    private long cateId;//行业ID
    private String cateName;//行业名称
    private String contactMobile; //联系手机
    private String contactName; //联系人名称
    private String contactQq;//联系人QQ
    private String countryCode;
    private String groupCertName;
    private int groupCertStatus; //集团认证状态:0=未认证,1=认证中,2=已认证,3=认证失败,4=未参与
    private int groupCertType; //集团认证类型:1=企业认证,2=个体户,3=个人认证
    private String introduce; //简介
    /**
     * This is an int here, while the payment record holds kdtId as a long, so values above
     * Integer.MAX_VALUE cannot be stored in this class.
     */
    private int kdtId;
    private String logo;
    private String name;
    private MeiyeShopAddress shopAddress; //店铺地址
    private String shopCertName; //店铺认证名称
    private int shopCertStatus; //店铺认证状态:0=未认证,1=认证中,2=已认证,3=认证失败,4=未参与
    private int shopCertType; //店铺认证类型:1 个人;2 企业;3 个体户
    private String shopUrl;//店铺地址url
    private String shopUrlShort;//店铺地址短url
    /**
     * Only passed through its getter and setter; nothing in this class decodes it.
     */
    private String base64ImgQR;

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopUrlShort() {
        return shopUrlShort;
    }

    public void setShopUrlShort(String shopUrlShort) {
        this.shopUrlShort = shopUrlShort;
    }

    public String getBase64ImgQR() {
        return base64ImgQR;
    }

    public void setBase64ImgQR(String base64ImgQR) {
        this.base64ImgQR = base64ImgQR;
    }

    /**
     * Both the long and the int overload write the same long field; a call with an int argument
     * binds to the int overload, which widens the value.
     */
    public void setCateId(long cateId) {
        this.cateId = cateId;
    }

    public long getCateId() {
        return cateId;
    }

    /**
     * Exists alongside the long version so int callers compile without a cast; the stored result
     * is identical.
     */
    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactQq() {
        return contactQq;
    }

    public void setContactQq(String contactQq) {
        this.contactQq = contactQq;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getGroupCertName() {
        return groupCertName;
    }

    public void setGroupCertName(String groupCertName) {
        this.groupCertName = groupCertName;
    }

    public int getGroupCertStatus() {
        return groupCertStatus;
    }

    public void setGroupCertStatus(int groupCertStatus) {
        this.groupCertStatus = groupCertStatus;
    }

    public int getGroupCertType() {
        return groupCertType;
    }

    public void setGroupCertType(int groupCertType) {
        this.groupCertType = groupCertType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Returns the int stored by setKdtId, or the field's default of 0 if it was never set.
     */
    public int getKdtId() {
        return kdtId;
    }

    public void setKdtId(int kdtId) {
        this.kdtId = kdtId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored address object itself, so changes made through it also change this
     * entity.
     */
    public MeiyeShopAddress getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(MeiyeShopAddress shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopCertName() {
        return shopCertName;
    }

    public void setShopCertName(String shopCertName) {
        this.shopCertName = shopCertName;
    }

    public int getShopCertStatus() {
        return shopCertStatus;
    }

    public void setShopCertStatus(int shopCertStatus) {
        this.shopCertStatus = shopCertStatus;
    }

    public int getShopCertType() {
        return shopCertType;
    }

    /**
     * Shop type codes are 1=personal, 2=enterprise and 3=individual business, while groupCertType
     * uses 1=enterprise, 2=individual business and 3=personal, so keep the two mappings separate.
     */
    public void setShopCertType(int shopCertType) {
        this.shopCertType = shopCertType;
    }
}
