package com.youzan.meiye.kaidan.ui.gathering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.router.Modules;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick collection from the desk's goto_cashier path: an amount with no member (a walk-in), saved as a collection order, then //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class GatheringTest extends KaidanTestSupport {

    @Test
    public void anAmountIsSavedAndPaid() throws Exception {
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E4001\"}");
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.CASHIER_URL, null);
        await(() -> desk.findViewById(R.id.gathering_btn_member) != null);

        for (int key : new int[]{com.youzan.meiye.core.R.id.btn_eight, com.youzan.meiye.core.R.id.btn_eight}) {
            desk.findViewById(key).performClick();
        }
        desk.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        await(() -> {
            Intent next = shadowOf(desk).peekNextStartedActivity();
            return next != null && PayActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("E4001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        assertTrue(saved, saved.contains("\"type\":3") && saved.contains("8800") && !saved.contains("\"yzUid\":6"));
    }
}
