package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Sensors Analytics SDK, which can't be had here. It sends nothing: once started
 * it keeps the events it is given (with the super properties merged in) in memory, where
 * {@link #getTrackedEvents()} reads them. Before {@link #startWithConfiguration} nothing is kept.
 */
public class SensorsDataAPI {

    private static volatile SensorsDataAPI instance;

    private final SAConfigOptions options;
    private final JSONObject superProperties = new JSONObject();
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private boolean trackFragmentAppViewScreen;
    private boolean heatMapEnabled;
    private boolean heatMapConfirmDialog = true;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
        this.heatMapEnabled = options != null && options.heatMapEnabled;
    }

    public static SensorsDataAPI startWithConfiguration(Context context, SAConfigOptions options) {
        synchronized (SensorsDataAPI.class) {
            instance = new SensorsDataAPI(options);
        }
        return instance;
    }

    /** The started instance; before the start, one that keeps nothing. */
    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api != null ? api : new SensorsDataAPI(null);
    }

    public boolean isStarted() {
        return options != null;
    }

    public void trackFragmentAppViewScreen() {
        trackFragmentAppViewScreen = true;
    }

    public boolean isTrackFragmentAppViewScreenEnabled() {
        return trackFragmentAppViewScreen;
    }

    public void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        synchronized (superProperties) {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    superProperties.put(key, properties.get(key));
                } catch (JSONException ignored) {
                    // keys come from the object itself
                }
            }
        }
    }

    public void enableHeatMap() {
        heatMapEnabled = true;
    }

    public void enableAppHeatMapConfirmDialog(boolean enable) {
        heatMapConfirmDialog = enable;
    }

    public void track(String eventName, JSONObject properties) {
        if (!isStarted()) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            JSONObject merged = new JSONObject();
            synchronized (superProperties) {
                for (Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    merged.put(key, superProperties.get(key));
                }
            }
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    merged.put(key, properties.get(key));
                }
            }
            event.put("properties", merged);
        } catch (JSONException e) {
            return;
        }
        events.add(event);
        if (options.logEnabled) {
            Log.d("SA.SensorsDataAPI", event.toString());
        }
    }

    /** The events kept since the start, oldest first. */
    public List<JSONObject> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
