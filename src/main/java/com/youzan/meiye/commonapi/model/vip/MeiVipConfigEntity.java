package com.youzan.meiye.commonapi.model.vip;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The brand (VIP) config of a channel: the brand's own domain, which replaces the app's default
 * host in the pages it opens.
 */
@Keep
public class MeiVipConfigEntity {

    /**
     * Null when the response has no domain.
     */
    @SerializedName("domainName")
    public String domainName;

    public String getDomainName() {
        return domainName;
    }
}
