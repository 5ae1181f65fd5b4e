/*
 * Holds one status report for the patch service. The constructor sets every field, and the class
 * offers only getters, so a report does not change after it is built. The success flag is kept as
 * the integer 1 or 0, and the message is typed Object so a caller can pass a structured detail,
 * such as the map PatchStatusReporter builds.
 */
package com.youzan.hotpatch.model;

/**
 * One report of a patch's stage (1 downloaded, 2 applied, 3 loaded) and how it went.
 */
public class ReportInfo {
    private String deviceToken;
    private Integer patchId;
    private Integer patchStatus;
    private Object message;
    private String deviceType;
    private String systemVersion;
    private Integer patchStage;
    private String appKey;
    private String appVersion;
    private String sdkVersion;

    /**
     * The int arguments are boxed into the Integer fields, so for a built report getPatchId and
     * getPatchStage never return null.
     */
    public ReportInfo(String deviceToken, int patchId, int patchStage, boolean success, Object message,
                      String deviceType, String systemVersion, String appKey, String appVersion, String sdkVersion) {
        this.deviceToken = deviceToken;
        this.patchId = patchId;
        this.patchStage = patchStage;
        // For example, a failed load report carries patchStatus 0 and a successful one carries 1.
        this.patchStatus = success ? 1 : 0;
        this.message = message;
        this.deviceType = deviceType;
        this.systemVersion = systemVersion;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public Integer getPatchId() {
        return patchId;
    }

    public Integer getPatchStatus() {
        return patchStatus;
    }

    public Object getMessage() {
        return message;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public Integer getPatchStage() {
        return patchStage;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
