package com.youzan.apub.updatelib.model;

public class CheckVersionRequest {
    private String bundleId;
    private String appVersion;
    private String apubKey;
    private String deviceToken;
    private String properties;

    public String getBundleId() {
        return bundleId;
    }

    public CheckVersionRequest setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public CheckVersionRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getApubKey() {
        return apubKey;
    }

    public CheckVersionRequest setApubKey(String apubKey) {
        this.apubKey = apubKey;
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public CheckVersionRequest setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    public String getProperties() {
        return properties;
    }

    public CheckVersionRequest setProperties(String properties) {
        this.properties = properties;
        return this;
    }
}
