/*
 * Keeps TalkingData's static TCAgent calls but uploads nothing. An event logged before init is
 * dropped. Each kept record is built in order: the global key-values first, then the params over
 * them, then eventId, label and channel over any params of the same names.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData SDK (TCAgent), which can't be had here. It sends nothing: after
 * {@link #init} it keeps each event (id, label, parameters merged over the global key-values) in
 * memory, where {@link #getEvents()} reads them.
 */
public final class TCAgent {

    public static boolean LOG_ON = false;

    private static String appId;
    private static String channel;
    private static final Map<String, Object> GLOBAL = new HashMap<>();
    private static final List<Map<String, Object>> EVENTS = new ArrayList<>();

    private TCAgent() {
    }

    public static synchronized void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    public static synchronized void setGlobalKV(String key, Object value) {
        GLOBAL.put(key, value);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static synchronized void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        if (appId == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>(GLOBAL);
        if (params != null) {
            event.putAll(params);
        }
        event.put("eventId", eventId);
        event.put("label", label);
        event.put("channel", channel);
        EVENTS.add(event);
        if (LOG_ON) {
            Log.d("TDLog", "onEvent " + event);
        }
    }

    public static synchronized List<Map<String, Object>> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(EVENTS));
    }
}
