package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics SDK, which can't be had here: the calls its bytecode plugin
 * put into the app's listeners and fragments. Each hands an auto-track event ($AppClick,
 * $AppViewScreen) to {@link SensorsDataAPI}, which keeps it once started.
 */
public final class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject p = new JSONObject();
        put(p, "$element_type", view.getClass().getSimpleName());
        if (view instanceof TextView) {
            put(p, "$element_content", String.valueOf(((TextView) view).getText()));
        }
        if (view.getId() != View.NO_ID) {
            put(p, "$element_id", idName(view));
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        JSONObject p = new JSONObject();
        put(p, "$element_type", "Dialog");
        put(p, "$element_position", String.valueOf(which));
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        if (group == null) {
            return;
        }
        JSONObject p = new JSONObject();
        put(p, "$element_type", "RadioButton");
        View checked = group.findViewById(checkedId);
        if (checked instanceof TextView) {
            put(p, "$element_content", String.valueOf(((TextView) checked).getText()));
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        JSONObject p = new JSONObject();
        put(p, "$element_type", parent == null ? "ListView" : parent.getClass().getSimpleName());
        put(p, "$element_position", String.valueOf(position));
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void trackTabLayoutSelected(Object object, Object tab) {
        JSONObject p = new JSONObject();
        put(p, "$element_type", "TabLayout");
        put(p, "$element_content", String.valueOf(tab));
        SensorsDataAPI.sharedInstance().track("$AppClick", p);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        // the real SDK tags the fragment's views here; nothing is tracked
    }

    public static void trackFragmentResume(Object fragment) {
        trackScreen(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackScreen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackScreen(fragment);
        }
    }

    private static void trackScreen(Object fragment) {
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        if (fragment == null || !api.isTrackFragmentAppViewScreenEnabled()) {
            return;
        }
        JSONObject p = new JSONObject();
        put(p, "$screen_name", fragment.getClass().getName());
        api.track("$AppViewScreen", p);
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }

    private static void put(JSONObject o, String key, String value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
            // a string value never fails
        }
    }
}
