/*
 * Holds the registered trackers in a static set and relays init, event and global-info calls to
 * each one in turn, acting itself as a Tracker. Only trackEvent checks the disabled flag; init and
 * setGlobalInfo always reach every tracker.
 */
package com.youzan.mobile.sdk.analytics.core;

import android.app.Application;
import android.content.Context;

import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.mobile.sdk.analytics.core.tracker.Tracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TrackerDispatcher implements Tracker {

    /**
     * Static, so it outlives any one dispatcher. A HashSet keeps one entry per equal tracker, and
     * its iteration order is not defined.
     */
    private static Set<Tracker> listeners = new HashSet<>();
    private static TrackerDispatcher instance = null;

    private TrackerDispatcher() {
    }

    public static TrackerDispatcher getInstance() {
        if (instance == null) {
            synchronized (TrackerDispatcher.class) {
                if (instance == null) {
                    instance = new TrackerDispatcher();
                }
            }
        }
        return instance;
    }

    public void addTracker(Tracker tracker) {
        listeners.add(tracker);
    }

    @Override
    public void init(Application application) {
        for (Tracker tracker : listeners) {
            tracker.init(application);
        }
    }

    @Override
    public void trackEvent(Context context, String eventCategory, String eventAction, String screenName, Map<String, String> property) {
        // Checked on every call, so toggling the flag takes effect from the next event.
        if (AnalyticsFacade.disabled) {
            return;
        }
        for (Tracker tracker : listeners) {
            tracker.trackEvent(context, eventCategory, eventAction, screenName, property);
        }
    }

    @Override
    public void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid) {
        for (Tracker tracker : listeners) {
            tracker.setGlobalInfo(context, deptId, kdtId, yzUid);
        }
    }
}
