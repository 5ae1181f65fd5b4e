package com.youzan.meiye.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.pay.ui.AchievementFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splitting an order's staff performance, on the page other modules get from FragmentClassProvider. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest extends PayTestSupport {

    @Test
    public void theOrdersPerformanceIsShownEditedAndSaved() throws Exception {
        // Amounts are in cents: the item and the technician's share are 8800 each.
        answer("mei/commission/getPerformance", "[{\"orderItemList\":[{\"orderNo\":\"E3\",\"orderItemNo\":\"I1\",\"itemType\":1,"
                + "\"itemName\":\"洗剪吹\",\"num\":1,\"price\":8800,\"realPay\":8800,\"performancePay\":8800}],"
                + "\"performanceInfo\":{\"technicians\":[{\"id\":5,\"name\":\"小王\",\"performance\":8800,"
                + "\"performanceProportion\":10000,\"commissionWay\":1,\"commissionProportion\":1000,\"commission\":880}],\"salesmen\":[]}}]");
        answer("mei/order/updateStaffAndPerformance", "true");
        // Other modules open this page through the provider, so the provider must hand out
        // AchievementFragment itself.
        Class page = FragmentClassProvider.getAchievementFragment();
        assertEquals(AchievementFragment.class, page);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("order_no", "E3");
        AlphaActivity.launch(caller, page, args, "返回", "业绩");
        AlphaActivity host = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The staff row exists only once the answered performance has been bound.
        await(() -> host.findViewById(R.id.tv_staff_name) != null);

        EditText performance = host.findViewById(R.id.edit_achievement_amount);
        assertEquals("小王", ((android.widget.TextView) host.findViewById(R.id.tv_staff_name)).getText().toString());
        // The field is focused before typing, as when staff type into it.
        performance.requestFocus();
        performance.setText("60");
        ((CommonTitleLayout) host.findViewById(R.id.achievement_title_bar)).getRightView().performClick();

        await(() -> sent("updateStaffAndPerformance") != null);
        String saved = sent("updateStaffAndPerformance");
        // The field takes yuan and the save sends cents: "60" becomes 6000.
        assertTrue(saved, saved.contains("\"orderNo\":\"E3\"") && saved.contains("\"performance\":6000"));
        // A successful save closes the page.
        await(host::isFinishing);
    }
}
