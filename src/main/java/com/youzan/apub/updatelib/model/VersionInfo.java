package com.youzan.apub.updatelib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The newest release for this app: its package, version, text, kind (1 forced) and whether it is
 * offered on given pages (control 1, with the pages in params).
 */
public class VersionInfo {
    @SerializedName("package_id")
    private int packageId;
    @SerializedName("version")
    private String version;
    @SerializedName("description")
    private String description;
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("update_type")
    private int updateType;
    /**
     * 0 when absent: the update is not limited to pages.
     */
    @SerializedName("control")
    private int control;
    /**
     * Null when the server leaves params out, so check it before calling getUpgradeControl.
     */
    @SerializedName("params")
    private Params params;

    public int getPackageId() {
        return packageId;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getControl() {
        return control;
    }

    public Params getParams() {
        return params;
    }

    /**
     * Its list is null, not empty, when upgrade_control is absent.
     */
    public static class Params {
        @SerializedName("upgrade_control")
        private List<PageInfo> upgradeControl;

        public List<PageInfo> getUpgradeControl() {
            return upgradeControl;
        }
    }
}
