package com.youzan.mobile.analytics;

import android.content.Context;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * tracks events with {@link AnalyticsManager}.
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventId) {
        AnalyticsManager.getInstance().track(eventId, null);
    }

    public void onEvent(Context context, String category, String action) {
        AnalyticsManager.getInstance().track(category, action);
    }
}
