/*
 * Checks under Robolectric that one view click sent through the analytics facade reaches both
 * registered trackers. The Growing tracker's last pending event must carry the event name, the
 * button text as label, the shop id and the view's class name and selector. The TalkingData
 * agent's last event must carry the name and a combined department id.
 */
package com.youzan.mobile.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.growinganalytics.GrowingAnalytics;
import com.youzan.mobile.sdk.analytics.core.tracker.GrowingTracker;
import com.youzan.mobile.sdk.analytics.core.tracker.TalkingDataTracker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsFacadeTest {

    @Test
    public void viewClickReachesEveryTrackerWithViewProperties() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        Button pay = new Button(activity);
        pay.setText("收款");
        // An unlabelled button goes in first, so the pay button is child 1 of the root, which the
        // selector check below expects as Button_1.
        root.addView(new Button(activity));
        root.addView(pay);
        activity.setContentView(root);

        AnalyticsFacade facade = AnalyticsFacade.getInstance();
        facade.addTracker(new GrowingTracker(activity, "app-1", "store"));
        facade.addTracker(new TalkingDataTracker(activity, "td-1", "store"));
        facade.setGlobalInfo(activity, "3", "12", "u9");
        facade.trackViewClick(pay, "p_take_money", "type", "cash");

        List<JSONObject> growing = GrowingAnalytics.getInstance(activity).pendingEvents();
        // Only the newest pending event is read; it is the one this click produced.
        JSONObject event = growing.get(growing.size() - 1);
        assertEquals("p_take_money", event.getString("event"));
        assertEquals("收款", event.getString("label"));
        assertEquals("12", event.getString("kdt_id"));
        JSONObject params = event.getJSONObject("params");
        assertEquals("cash", params.getString("type"));
        assertEquals("Activity", params.getString("class_name"));
        // Only the tail of the selector is fixed by this layout: child 0 under the LinearLayout
        // root, then the second Button. Passing the selector as the message shows it in full when
        // the check fails.
        assertTrue(params.getString("element_selector"), params.getString("element_selector").endsWith("LinearLayout_0/Button_1"));

        Map<String, Object> td = TCAgent.getEvents().get(TCAgent.getEvents().size() - 1);
        assertEquals("p_take_money", td.get("eventId"));
        // The department id joins the second and first arguments of setGlobalInfo, "12" and "3",
        // with an underscore.
        assertEquals("12_3", td.get("deptId"));
    }
}
