/*
 * Starts and configures the Sensors Analytics SDK from the server URL and platform type given to
 * the constructor. All of its work happens in init, which the dispatcher calls once trackers are
 * registered.
 */
package com.youzan.mobile.sdk.analytics.core.tracker;

import android.app.Application;
import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsTracker implements Tracker {

    private String serverUrl;
    private String platformType;

    public SensorsTracker(String serverUrl, String platformType) {
        this.serverUrl = serverUrl;
        this.platformType = platformType;
    }

    @Override
    public void init(Application application) {
        // Skipped entirely while disabled, so the flag must be set before the dispatcher's init
        // call.
        if (AnalyticsFacade.disabled) {
            return;
        }
        SAConfigOptions options = new SAConfigOptions(serverUrl);
        options.setAutoTrackEventType(15)
                .enableLog(true)
                .enableHeatMap(true);
        //初始化SDK
        SensorsDataAPI.startWithConfiguration(application, options);
        // These sharedInstance calls come after startWithConfiguration, which sets up the instance
        // they act on.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        try {
            JSONObject properties = new JSONObject();
            // Registered as a super property, so the platform type is attached to every event this
            // SDK records.
            properties.put("YZ_PlatformType", platformType);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().enableHeatMap();
        SensorsDataAPI.sharedInstance().enableAppHeatMapConfirmDialog(false);
    }

    @Override
    public void trackEvent(Context context, String eventCategory, String eventAction, String screenName, Map<String, String> property) {

    }

    @Override
    public void setGlobalInfo(Context context, String deptId, String kdtId, String yzUid) {

    }
}
