/*
 * A shop record that Gson deserializes. contactMobile is read from the "yz_account" key, while
 * kdtId and both status fields use their own names as JSON keys.
 */
package com.youzan.meiye.core.data.info;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopInfo {

    /**
     * The key name differs from the field name, so the field can be renamed freely, but changing
     * the annotation breaks the mapping.
     */
    @SerializedName("yz_account")
    private String contactMobile;

    private long kdtId;

    /**
     * Stays -1 until it is set. The class has an implicit no-arg constructor, so Gson runs this
     * initializer and keeps -1 when the JSON has no "authStatus" key; valueAuthStatus behaves the
     * same way.
     */
    private int authStatus = -1;

    private int valueAuthStatus = -1;

    public int getAuthStatus() {
        return authStatus;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public long getKdtId() {
        return kdtId;
    }

    public int getValueAuthStatus() {
        return valueAuthStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setKdtId(long kdtId) {
        this.kdtId = kdtId;
    }

    public void setValueAuthStatus(int valueAuthStatus) {
        this.valueAuthStatus = valueAuthStatus;
    }
}
