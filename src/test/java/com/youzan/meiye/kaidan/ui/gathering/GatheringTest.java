/*
 * Drives the desk's collect-money page with canned back-end answers and checks which requests
 * reach the server and which screen follows. Each test registers answers for the shop-validity
 * check and the order save, then uses deskWith88 to reach the page with 88 typed, and then taps
 * submit. The first test follows a valid shop to the pay screen. The second shows that a closed
 * shop stops before any save. The third shows that a double tap sends one validity check and one
 * save.
 */
package com.youzan.meiye.kaidan.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.router.Modules;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Quick collection from the desk's goto_cashier path: an amount with no member (a walk-in), saved as a collection order, then //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class GatheringTest extends KaidanTestSupport {

    @Test
    public void anAmountIsSavedAndPaid() throws Exception {
        // A validStatus of 10 is the value under which the flow goes on to save; the closed-shop
        // test below uses 50 instead.
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        // The order number answered here is what the pay screen must receive as its order_no
        // extra.
        answer("mei/order/save", "{\"orderNo\":\"E4001\"}");
        AlphaActivity desk = deskWith88();
        desk.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        // The wait on the pay activity comes first, so the save's answer has been handled before
        // the intent and the request body are read.
        awaitStarted(desk, PayActivity.class);
        assertEquals("E4001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        // The typed 88 must appear as 8800, which is 88 × 100. Type 3 must be set, and the yzUid 6
        // must be absent, so the order is saved with no member.
        assertTrue(saved, saved.contains("\"type\":3") && saved.contains("8800") && !saved.contains("\"yzUid\":6"));
    }

    @Test
    public void aClosedShopTakesNoMoney() throws Exception {
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":50}");
        answer("mei/order/save", "{\"orderNo\":\"E4002\"}");
        AlphaActivity desk = deskWith88();
        desk.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        // The expected toast text is read from the core resources, so the check follows whatever
        // shop_close_tips holds.
        String closed = desk.getString(com.youzan.meiye.core.R.string.shop_close_tips);
        await(() -> closed.equals(ShadowToast.getTextOfLatestToast()));
        // sent returns null when no request went to the path, so a null here proves the save was
        // never attempted.
        assertNull(sent("mei/order/save"));
    }

    @Test
    public void aDoubleTapOnSubmitSavesOnce() throws Exception {
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E4003\"}");
        AlphaActivity desk = deskWith88();
        View submit = desk.findViewById(com.youzan.meiye.core.R.id.btn_submit);
        // The two clicks run back to back, before any answer arrives, which is how a double tap on
        // the button would reach the page.
        submit.performClick();
        submit.performClick();

        awaitStarted(desk, PayActivity.class);
        assertEquals(1, count("mei/order/save"));
        // count matches by path suffix, so the short "get_shop_valid_info" is enough to find the
        // validity check.
        assertEquals(1, count("get_shop_valid_info"));
    }

    /** The desk's collect-money page (goto_cashier) with 88 typed on its keyboard. */
    private AlphaActivity deskWith88() throws Exception {
        // The desk opens first, and the cashier page is then reached through the router path, as
        // goto_cashier reaches it.
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.CASHIER_URL, null);
        // The member button is present only once the cashier page is laid out, so the key presses
        // wait for it.
        await(() -> desk.findViewById(R.id.gathering_btn_member) != null);
        // Clicking btn_eight twice types the amount 88 on the page's keyboard.
        for (int key : new int[]{com.youzan.meiye.core.R.id.btn_eight, com.youzan.meiye.core.R.id.btn_eight}) {
            desk.findViewById(key).performClick();
        }
        return desk;
    }

    /**
     * Counts the recorded requests whose encoded path ends with the given text.
     */
    private int count(String path) {
        // The lock on requests keeps the stream from reading the list while another thread is
        // recording into it.
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.getRequestUrl().encodedPath().endsWith(path)).count();
        }
    }
}
