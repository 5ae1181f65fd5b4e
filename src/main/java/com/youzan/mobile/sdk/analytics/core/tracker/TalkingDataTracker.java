/*
 * Feeds TalkingData through the static TCAgent API. It is set up in the constructor, each event
 * picks an onEvent overload depending on which optional parts are present, and global info becomes
 * global key-value pairs.
 */
package com.youzan.mobile.sdk.analytics.core.tracker;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class TalkingDataTracker implements Tracker {

    public TalkingDataTracker(Context context, String appId, String channel) {
        TCAgent.init(context, appId, channel);
        TCAgent.LOG_ON = com.youzan.mobile.analytics.AnalyticsUtils.debug;
    }

    @Override
    public void init(Application application) {
        // talking does not need init because it is init in constructor
    }

    @Override
    public void trackEvent(Context context, String eventCategory, String eventAction, String eventLabel, Map<String, String> property) {
        // For example, action "buy" with an empty map takes the second branch, while an empty
        // action with {a: b} passes "" as the label.
        if (!TextUtils.isEmpty(eventAction) && property != null && property.size() > 0) {
            TCAgent.onEvent(context, eventCategory, eventAction, property);
        } else if (!TextUtils.isEmpty(eventAction) && (property == null || property.size() == 0)) {
            TCAgent.onEvent(context, eventCategory, eventAction);
        } else if (TextUtils.isEmpty(eventAction) && property != null && property.size() > 0) {
            TCAgent.onEvent(context, eventCategory, "", property);
        } else {
            TCAgent.onEvent(context, eventCategory);
        }
    }

    @Override
    public void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid) {
        // The deptId value joins both ids: kdtId "1" and deptId "2" store "1_2".
        TCAgent.setGlobalKV("deptId", kdtId + "_" + deptId);
        TCAgent.setGlobalKV("kdtId", kdtId);
        TCAgent.setGlobalKV("yzUid", yzUid);
    }

}
