/*
 * Opens the in-service order list as a fragment page, with one canned order. It checks that the
 * customer, the service with its count, the technician and the amount are shown. It also checks
 * that the list request asked for the first page of 20.
 */
package com.youzan.meiye.kaidan.ui.serving;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.kaidan.KaidanTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The orders in service: each order's customer, services with their technicians, and amount, from the back end's first page. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOngoingTest extends KaidanTestSupport {

    @Test
    public void theOrdersInServiceAreListed() throws Exception {
        // One order is answered, with a realPay of 26800 and one item with num 2; the page is
        // expected to show 268 and "肩颈按摩 x 2".
        answer("mei/order/ongoing/list", "{\"total\":1,\"list\":[{\"customerName\":\"陈女士\",\"realPay\":26800,"
                + "\"orderItemVOList\":[{\"itemName\":\"肩颈按摩\",\"num\":2,\"technicianId\":9,\"techName\":\"王技师\",\"itemType\":1}]}]}");
        // The fragment page is launched from a plain activity, and the AlphaActivity is then built
        // from the intent that launch started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, ServiceOngoingListFragment.class, null, "", "");
        AlphaActivity page = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();

        // The wait on the customer's name means the list has loaded before the other texts are
        // checked.
        await(() -> shows(page.getWindow().getDecorView(), "陈女士"));
        // The dump of the view tree is the failure message, so a failed check shows what the page
        // held.
        assertTrue(dump(page.getWindow().getDecorView()), shows(page.getWindow().getDecorView(), "肩颈按摩 x 2")
                && shows(page.getWindow().getDecorView(), "王技师") && shows(page.getWindow().getDecorView(), "268"));
        String asked = sent("mei/order/ongoing/list");
        // The list request must ask for page 1 with a page size of 20.
        assertTrue(asked, asked.contains("\"pageNo\":1") && asked.contains("\"pageSize\":20"));
    }
}
