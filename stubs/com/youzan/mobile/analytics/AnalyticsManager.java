package com.youzan.mobile.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Youzan's analytics library (com.youzan.mobile.analytics), which can't be had here.
 * It keeps the providers the app registers and, once one is registered, every event the app
 * tracks ({@link Event}: category, action), in memory where {@link #getEvents()} reads them.
 * Nothing is sent.
 */
public final class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    /** One tracked event. */
    public static final class Event {
        public final String category;
        public final String action;

        Event(String category, String action) {
            this.category = category;
            this.action = action;
        }

        @Override
        public String toString() {
            return category + (action == null ? "" : "/" + action);
        }
    }

    private final List<AnalyticsProviderConfig> providers = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AnalyticsProviderConfig... configs) {
        Collections.addAll(providers, configs);
    }

    public synchronized List<AnalyticsProviderConfig> getProviders() {
        return new ArrayList<>(providers);
    }

    synchronized void track(String category, String action) {
        if (providers.isEmpty()) {
            return;
        }
        Event event = new Event(category, action);
        events.add(event);
        if (AnalyticsUtils.debug) {
            Log.d("ZanAnalytics", "event " + event);
        }
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
