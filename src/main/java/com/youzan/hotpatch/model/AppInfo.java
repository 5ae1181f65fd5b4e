package com.youzan.hotpatch.model;

import android.os.Build;

import com.meituan.android.walle.WalleChannelReader;
import com.youzan.hotpatch.utils.ContextHolder;

/**
 * The app as the patch service knows it: key, version, package, device, and the channel it was
 * shipped through (Walle's, as the app reads it).
 */
public class AppInfo {
    private String appKey;
    private String appVersion;
    private String packageName;
    private String deviceId;
    private String baseVersion;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceToken() {
        return deviceId;
    }

    /** The version of the whole package the patches are made against. */
    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getChannel() {
        return WalleChannelReader.getChannel(ContextHolder.get());
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
