/*
 * A plain account record that Gson fills from JSON through the SerializedName keys. Its getters
 * and setters read and write each field directly, with no checks or conversion.
 */
package com.youzan.meiye.core.data.info;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AccountInfo {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sKey")
    private String sKey;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("yzAccount")
    private String yzAccount;

    /**
     * Maps the "is_already_login" key; when the key is missing, the field stays false.
     */
    @SerializedName("is_already_login")
    private boolean isLogin;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("admin_id")
    private String adminID;

    public String getAvatar() {
        return avatar;
    }

    public String getsKey() {
        return sKey;
    }

    public String getNickName() {
        return nickName;
    }

    public String getYzAccount() {
        return yzAccount;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAdminID() {
        return adminID;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setYzAccount(String yzAccount) {
        this.yzAccount = yzAccount;
    }

    /**
     * Writes the isLogin field that isLogin() returns, although the setter is named setLogin.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setAdminID(String adminID) {
        this.adminID = adminID;
    }
}
