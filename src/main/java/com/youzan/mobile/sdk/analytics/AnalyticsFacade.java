/*
 * Gives app code one entry point for analytics: a lazily created singleton whose calls forward to
 * the TrackerDispatcher singleton, which passes each call on to every registered Tracker. Click
 * tracking gathers the view's text, screen name and properties through ViewUtils before dispatch.
 * The public static disabled flag is state shared with other classes. A tracker added after init
 * never receives the init call, so addTracker must come first.
 */
package com.youzan.mobile.sdk.analytics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.youzan.mobile.sdk.analytics.core.TrackerDispatcher;
import com.youzan.mobile.sdk.analytics.core.tracker.Tracker;
import com.youzan.mobile.sdk.analytics.util.LogUtil;
import com.youzan.mobile.sdk.analytics.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AnalyticsFacade {
    /**
     * Read directly by TrackerDispatcher, LogUtil, GrowingTracker and SensorsTracker.
     * GrowingTracker copies it only when it is constructed, so later changes do not reach that
     * copy.
     */
    public static boolean disabled = false;
    private static AnalyticsFacade instance;

    public static AnalyticsFacade getInstance() {
        if (instance == null) {
            synchronized (AnalyticsFacade.class) {
                if (instance == null) {
                    instance = new AnalyticsFacade();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        TrackerDispatcher.getInstance().init(application);
    }

    public void setDisabled(boolean disable) {
        disabled = disable;
    }

    public void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid) {
        TrackerDispatcher.getInstance().setGlobalInfo(context, deptId, kdtId, yzUid);
    }

    public void addTracker(Tracker tracker) {
        TrackerDispatcher.getInstance().addTracker(tracker);
    }

    public void trackViewClick(View view, String eventId) {
        trackViewClick(view, eventId, ViewUtils.getViewText(view));
    }

    public void trackViewClick(View view, String eventId, String label) {
        trackViewClick(view, eventId, TextUtils.isEmpty(label) ? ViewUtils.getViewText(view) : label, (Map<String, String>) null);
    }

    public void trackViewClick(View view, String eventId, Map<String, String> params) {
        trackViewClick(view, eventId, ViewUtils.getViewText(view), params);
    }

    /**
     * Returns without dispatching when the view is null or eventId is empty. A caller's params map
     * is changed in place: view properties are merged into it and replace any keys with the same
     * name. eventId becomes the event category and label becomes the event action.
     */
    public void trackViewClick(View view, String eventId, String label, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId) || view == null) {
            return;
        }
        if (params == null) {
            params = ViewUtils.getViewProperties(view);
        } else {
            params.putAll(ViewUtils.getViewProperties(view));
        }
        TrackerDispatcher.getInstance().trackEvent(view.getContext(), eventId, label, ViewUtils.getViewScreenName(view), params);
        LogUtil.log("Hand " + ViewUtils.getViewScreenName(view) + " viewClick eventId: " + eventId + " label: " + label + " params: " + LogUtil.mapToString(params));
    }

    /**
     * For example, key "title" with value "x" ends up replaced by the page title, because the view
     * properties are merged in after it.
     */
    public void trackViewClick(View view, String eventId, @NotNull String key, @NotNull String value) {
        HashMap<String, String> property = new HashMap<>();
        property.put(key, value);
        trackViewClick(view, eventId, ViewUtils.getViewText(view), property);
    }

    private AnalyticsFacade() {
    }

    public String getDeviceId(Context context) {
        return com.youzan.mobile.analytics.AnalyticsUtils.getDeviceId(context);
    }
}
