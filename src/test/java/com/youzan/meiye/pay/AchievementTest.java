/*
 * Tests the staff performance page that other modules get from FragmentClassProvider, hosted in an
 * AlphaActivity started from a plain caller with order number E3. The first test edits one
 * technician's performance and checks the saved amount. The second has two order items: it opens
 * one item's technician picker without choosing, picks for the other through the bus event, and
 * checks that only that item is recalculated. Item views are found by walking the view tree, and a
 * late rebuild of the rows is waited out before they are used.
 */
package com.youzan.meiye.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.orderapi.model.item.OrderTechnicianEntity;
import com.youzan.meiye.pay.ui.AchievementFragment;
import com.youzan.meiye.pay.ui.widget.achievement.AchievementItemView;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Splitting an order's staff performance, on the page other modules get from FragmentClassProvider. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends PayTestSupport {

    @Test
    public void theOrdersPerformanceIsShownEditedAndSaved() throws Exception {
        // There is one item, and its one technician holds the whole performance of 8800. The edit
        // below replaces that amount.
        answer("mei/commission/getPerformance", "[{\"orderItemList\":[{\"orderNo\":\"E3\",\"orderItemNo\":\"I1\",\"itemType\":1,"
                + "\"itemName\":\"洗剪吹\",\"num\":1,\"price\":8800,\"realPay\":8800,\"performancePay\":8800}],"
                + "\"performanceInfo\":{\"technicians\":[{\"id\":5,\"name\":\"小王\",\"performance\":8800,"
                + "\"performanceProportion\":10000,\"commissionWay\":1,\"commissionProportion\":1000,\"commission\":880}],\"salesmen\":[]}}]");
        answer("mei/order/updateStaffAndPerformance", "true");
        Class page = FragmentClassProvider.getAchievementFragment();
        assertEquals(AchievementFragment.class, page);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_no", "E3");
        AlphaActivity.launch(caller, page, args, "返回", "业绩");
        AlphaActivity host = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> host.findViewById(R.id.tv_staff_name) != null);

        EditText performance = host.findViewById(R.id.edit_achievement_amount);
        assertEquals("小王", ((android.widget.TextView) host.findViewById(R.id.tv_staff_name)).getText().toString());
        performance.requestFocus();
        // The 60 typed here is expected in the save request as 6000, a factor of 100 between the
        // entered and the sent amount.
        performance.setText("60");
        ((CommonTitleLayout) host.findViewById(R.id.achievement_title_bar)).getRightView().performClick();

        await(() -> sent("updateStaffAndPerformance") != null);
        String saved = sent("updateStaffAndPerformance");
        assertTrue(saved, saved.contains("\"orderNo\":\"E3\"") && saved.contains("\"performance\":6000"));
        await(host::isFinishing);
    }

    @Test
    public void aTechnicianChosenForOneItemLeavesTheOtherItemWhosePickerWasClosedAsItWas() throws Exception {
        // Each item has its own technician (ids 5 and 6). The recalculation answer gives item I2
        // technician 9.
        answer("mei/commission/getPerformance", "[" + item("I1", 5, "小王") + "," + item("I2", 6, "小张") + "]");
        answer("mei/commission/calculatePerformance", item("I2", 9, "小李"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_no", "E3");
        AlphaActivity.launch(caller, FragmentClassProvider.getAchievementFragment(), args, "返回", "业绩");
        AlphaActivity host = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // a late load rebuilds the rows: the views are taken once they have stayed the same for a second
        List<AchievementItemView> items = new ArrayList<>();
        List<AchievementItemView> seen = new ArrayList<>();
        // This is held in an array so the lambda can update it. It marks when the item views last
        // changed.
        long[] since = {0};
        await(() -> {
            // collect refills items on each poll. List equality compares the views themselves, so
            // rebuilt rows with new view objects restart the one-second wait.
            if (!collect(host.getWindow().getDecorView(), items).equals(seen)) {
                seen.clear();
                seen.addAll(items);
                since[0] = System.currentTimeMillis();
            }
            // Two items unchanged for over 1000 ms are taken as final.
            return items.size() == 2 && System.currentTimeMillis() - since[0] > 1000;
        });

        // the first item's picker is opened and left without a choice, then the second item's takes one
        items.get(0).findViewById(R.id.tech_title_view).findViewById(R.id.tv_title_staff).performClick();
        items.get(1).findViewById(R.id.tech_title_view).findViewById(R.id.tv_title_staff).performClick();
        OrderTechnicianEntity tech = new OrderTechnicianEntity();
        tech.id = 9;
        tech.name = "小李";
        ArrayList<OrderTechnicianEntity> chosen = new ArrayList<>();
        chosen.add(tech);
        // the bus takes subscribers on another thread: the choice is posted again until it is taken
        long end = System.currentTimeMillis() + 500;
        // A fixed half-second pause comes first, before any choice is posted.
        await(() -> System.currentTimeMillis() > end);
        await(() -> {
            // The post is repeated only while no recalculation has been sent, so once an item
            // takes the choice no further post follows.
            if (sent("calculatePerformance") == null) {
                RxBus.getInstance().post(new Intent(ChoiceEventNames.ChoiceEvents.choiceNewTechAction).putExtra("choice_result_new_tech", chosen));
            }
            // Either item showing the new name ends the wait, so the asserts below can tell which
            // item took it.
            return shows(items.get(1), "小李") || shows(items.get(0), "小李");
        });
        // only the second item is recalculated; the first keeps its technician
        String sent = sent("calculatePerformance");
        assertTrue(sent, sent.contains("\"orderItemNo\":\"I2\""));
        // Exactly one recalculation request means the item whose picker was left open did not also
        // take the choice.
        assertEquals(1, requests.stream().filter(r -> r.getPath().contains("calculatePerformance")).count());
        assertTrue(shows(items.get(1), "小李") && shows(items.get(0), "小王") && !shows(items.get(0), "小李"));
    }

    private static String item(String itemNo, int techId, String techName) {
        // This builds the same one-item shape as the first test, with the item number and the
        // technician varied.
        return "{\"orderItemList\":[{\"orderNo\":\"E3\",\"orderItemNo\":\"" + itemNo + "\",\"itemType\":1,\"itemName\":\"洗剪吹\","
                + "\"num\":1,\"price\":8800,\"realPay\":8800,\"performancePay\":8800}],\"performanceInfo\":{\"technicians\":[{\"id\":" + techId
                + ",\"name\":\"" + techName + "\",\"performance\":8800,\"performanceProportion\":10000,\"commissionWay\":1,"
                + "\"commissionProportion\":1000,\"commission\":880}],\"salesmen\":[]}}";
    }

    /**
     * Clears and refills the given list and returns that same list, so the caller compares its
     * fresh contents.
     */
    private static List<AchievementItemView> collect(View view, List<AchievementItemView> found) {
        found.clear();
        walk(view, found);
        return found;
    }

    private static void walk(View view, List<AchievementItemView> found) {
        // Views are added parent first and children in order, so items come in layout order and
        // index 0 is the first item.
        if (view instanceof AchievementItemView) found.add((AchievementItemView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
