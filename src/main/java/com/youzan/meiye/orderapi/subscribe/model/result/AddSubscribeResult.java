package com.youzan.meiye.orderapi.subscribe.model.result;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of creating a reservation: the number of the new reservation.
 */
@Keep
public class AddSubscribeResult {

    /**
     * Null when the answer carries no reserveNo, because Gson leaves missing fields unset.
     */
    @SerializedName("reserveNo")
    public String reserveNo;
}
