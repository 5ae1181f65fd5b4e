/*
 * Holds the values an update check and status reports need: the application, ids and keys, device
 * token, channel, package name and a map of extra parameters. UpdateManager.initAndCheck fills it
 * on UpdateTaskExecutor, and UpdateTask reads it when building reports.
 */
package com.youzan.apub.updatelib;

import android.app.Application;

import java.util.HashMap;
import java.util.UUID;

/**
 * UpdateConfig 保存检查远端最新发布包所需的公参信息
 */

public class UpdateConfig {

    private Application application;

    private String appId;             // 应用id

    private String packageName;        // android包名

    /**
     * Sent in its string form as the report's device token.
     */
    private UUID deviceToken;         // 设备Id

    private String channel;           // 应用渠道号

    private String appKey;            // 应用key

    /**
     * getParams returns this live map, so putCustomParam and initAndCheck add entries to it in
     * place.
     */
    private HashMap<String, String> params = new HashMap<>();

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public UUID getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(UUID deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
