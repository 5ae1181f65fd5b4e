/*
 * Gson fills this plain holder from a JSON object whose keys match the SerializedName values; it
 * has no logic, and flags such as forceUpdate and activate stay raw ints for callers to interpret.
 */
package com.youzan.meiye.commonapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VersionResult {

    @SerializedName("aid")
    public int aid;

    @SerializedName("deviceType")
    public int deviceType;

    @SerializedName("version")
    public String version;

    @SerializedName("desc")
    public String desc;

    @SerializedName("downloadUrl")
    public String downloadUrl;

    @SerializedName("downloadUrlType")
    public int downloadUrlType;

    @SerializedName("activate")
    public int activate;

    @SerializedName("forceUpdate")
    public int forceUpdate;
}
