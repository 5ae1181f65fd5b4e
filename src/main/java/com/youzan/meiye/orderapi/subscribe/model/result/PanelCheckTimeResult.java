package com.youzan.meiye.orderapi.subscribe.model.result;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the pre-check of a reservation time (and technician): whether a reservation may
 * start then, and the server's reason when it may not.
 */
@Keep
public class PanelCheckTimeResult {

    @SerializedName("available")
    public boolean available;

    @SerializedName("message")
    public String message;

    public boolean isAvailableTime() {
        // A missing "available" reads as false, so such a reply blocks the time. message may be
        // null.
        return available;
    }
}
