package com.youzan.mobile.analytics;

import android.content.Context;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * what every analytics provider is registered with (its app key and the install channel).
 */
public abstract class AnalyticsProviderConfig {

    protected final Context context;
    protected final String appKey;
    protected final String channel;

    protected AnalyticsProviderConfig(Context context, String appKey, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }
}
