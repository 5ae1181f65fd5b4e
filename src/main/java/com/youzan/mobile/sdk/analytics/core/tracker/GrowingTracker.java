/*
 * Adapts the GrowingAnalytics client to the Tracker interface. Setup happens in the constructor,
 * each event is sent as a click event, and global info becomes the shop, user and department
 * settings.
 */
package com.youzan.mobile.sdk.analytics.core.tracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.growinganalytics.GrowingAnalytics;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

import java.util.Map;

public class GrowingTracker implements Tracker {

    public GrowingTracker(Context context, String appId, String channel) {
        GrowingAnalytics.getInstance(context).setAppId(appId);
        GrowingAnalytics.getInstance(context).setChannel(channel);
        // The disabled value is copied only here, so AnalyticsFacade.setDisabled must run before
        // construction to have any effect on it.
        GrowingAnalytics.setDisabled(AnalyticsFacade.disabled);
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void trackEvent(Context context, String eventCategory, String eventAction, String eventLabel, Map<String, String> property) {
        // An empty category produces no event, because the category names the event. A non-empty
        // action becomes the label and a non-empty property map becomes the params.
        if (TextUtils.isEmpty(eventCategory)) {
            return;
        }
        final GrowingAnalytics.EventBuilder builder = GrowingAnalytics.getInstance(context)
                .newEvent(eventCategory)
                .type("click");
        if (!TextUtils.isEmpty(eventAction)) {
            builder.label(eventAction);
        }
        if (property != null && property.size() > 0) {
            builder.params(property);
        }
        builder.track();
    }

    @Override
    public void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid) {
        GrowingAnalytics.getInstance(context).setKdtId(kdtId);
        GrowingAnalytics.getInstance(context).setUserId(yzUid);
        GrowingAnalytics.getInstance(context).setGlobalProperty("deptId", deptId);
    }
}
