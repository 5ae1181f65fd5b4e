package com.youzan.meiye.commonapi.model.message;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * How reservation messages reach the shop: reserveNoticeType 1 is voice broadcast, any other the
 * system notification; notDisturbAtNight 1 keeps the night quiet.
 */
@Keep
public class MessageSettingEntity {

    /**
     * A missing value stays null, which counts as the system notification, since only 1 means
     * voice.
     */
    @SerializedName("reserveNoticeType")
    public Integer reserveNoticeType;
    /**
     * Null when absent; only 1 keeps the night quiet.
     */
    @SerializedName("notDisturbAtNight")
    public Integer notDisturbAtNight;
}
