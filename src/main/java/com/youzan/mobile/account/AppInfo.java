/*
 * Device id and type handed to each service AccountManager creates; @Keep protects the class from
 * shrinking.
 */
package com.youzan.mobile.account;

import android.support.annotation.Keep;

@Keep
public class AppInfo {

    public String deviceId;
    public String deviceType;

    public AppInfo(String deviceId, String deviceType) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
    }
}
