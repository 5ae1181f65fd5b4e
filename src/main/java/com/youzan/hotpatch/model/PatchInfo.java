package com.youzan.hotpatch.model;

import com.google.gson.annotations.SerializedName;

/**
 * The patch the service holds for this app version: id (0: take the patch back), version, MD5 and
 * download address.
 */
public class PatchInfo {
    /**
     * Boxed, so a field missing from the service's answer stays null, not 0. Callers must check it
     * before unboxing.
     */
    @SerializedName("patch_id")
    private Integer patchId;
    @SerializedName("patch_version")
    private Integer patchVersion;
    @SerializedName("patch_md5")
    private String patchMD5;
    @SerializedName("patch_url")
    private String patchURL;

    public Integer getPatchId() {
        return patchId;
    }

    public Integer getPatchVersion() {
        return patchVersion;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public String getPatchURL() {
        return patchURL;
    }
}
