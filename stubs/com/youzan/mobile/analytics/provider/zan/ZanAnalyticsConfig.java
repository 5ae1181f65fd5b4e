package com.youzan.mobile.analytics.provider.zan;

import android.content.Context;

import com.youzan.mobile.analytics.AnalyticsProviderConfig;
import com.youzan.mobile.analytics.AnalyticsUtils;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * the settings of Youzan's own provider (app id, install channel); {@link #init} sets the
 * analytics debug switch.
 */
public class ZanAnalyticsConfig extends AnalyticsProviderConfig {

    private boolean initialized;

    public ZanAnalyticsConfig(Context context, String appId, String channel) {
        super(context, appId, channel);
    }

    public void init(Context context, boolean debug) {
        AnalyticsUtils.debug = debug;
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
