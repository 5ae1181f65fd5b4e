package com.youzan.meiye.orderapi.subscribe.model.result;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the resource check: how many technicians of the shop can take reservations. The
 * panel mode needs at least one.
 */
@Keep
public class PanelCheckTechResult {

    @SerializedName("techCount")
    public int techCount;

    public boolean hasAvailableTech() {
        // A missing techCount reads as 0, which counts as no technician available.
        return techCount > 0;
    }
}
