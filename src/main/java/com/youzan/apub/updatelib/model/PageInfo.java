package com.youzan.apub.updatelib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A page on which the update is offered, with its own text and kind (1 forced).
 */
public class PageInfo {
    @SerializedName("page_name")
    private String pageName;
    @SerializedName("description")
    private String description;
    /**
     * Absent from the JSON it stays 0, which counts as not forced.
     */
    @SerializedName("update_type")
    private int updateType;

    public String getPageName() {
        return pageName;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateType() {
        return updateType;
    }
}
