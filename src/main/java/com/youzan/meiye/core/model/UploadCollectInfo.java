/*
 * Gson holder for device and app details to upload, all kept as strings under keys equal to the
 * field names, with no parsing of density or resolution here.
 */
package com.youzan.meiye.core.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UploadCollectInfo {
    @SerializedName("os")
    public String os;
    @SerializedName("locale")
    public String locale;
    @SerializedName("resolution")
    public String resolution;
    @SerializedName("appVersion")
    public String appVersion;
    @SerializedName("deviceName")
    public String deviceName;
    @SerializedName("osVersion")
    public String osVersion;
    @SerializedName("density")
    public String density;
    @SerializedName("carrier")
    public String carrier;
    @SerializedName("store")
    public String store;
}
