/*
 * Contract that each analytics backend implements: one-time setup with the Application, event
 * recording, and shared shop, department and user identifiers.
 */
package com.youzan.mobile.sdk.analytics.core.tracker;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface Tracker {

    void init(Application application);

    void trackEvent(Context context, String eventCategory, String eventAction, String screenName, Map<String, String> property);

    void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid);
}
