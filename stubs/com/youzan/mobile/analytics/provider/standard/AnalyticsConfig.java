package com.youzan.mobile.analytics.provider.standard;

import android.content.Context;

import com.youzan.mobile.analytics.AnalyticsProviderConfig;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * the standard provider's settings (app key, install channel).
 */
public class AnalyticsConfig extends AnalyticsProviderConfig {

    public AnalyticsConfig(Context context, String appKey, String channel) {
        super(context, appKey, channel);
    }
}
