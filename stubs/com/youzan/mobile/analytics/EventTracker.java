package com.youzan.mobile.analytics;

import android.content.Context;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here:
 * tracks an event (category, action) with {@link AnalyticsManager}.
 */
public final class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String category, String action) {
        AnalyticsManager.getInstance().track(category, action);
    }
}
