/*
 * Opens the pay page on a recharge order, picks the cash tab and submits, then waits for the
 * success fragment and checks the recharge request's order, channel and amount.
 */
package com.youzan.meiye.pay;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paying a member's prepaid recharge on //pay/pay: the recharge payment tabs, in cash. */
@RunWith(RobolectricTestRunner.class)
public class RechargePayTest extends PayTestSupport {

    /**
     * Two %d slots, orderState then toPayAmount, so one order serves before paying (30, 20000) and
     * after (40, 0).
     */
    private static final String ORDER = "{\"orderNo\":\"E4\",\"type\":2,\"orderState\":%d,\"realPay\":20000,\"toPayAmount\":%d,"
            + "\"buyer\":{\"name\":\"李四\",\"mobile\":\"13800000000\"}}";

    @Test
    public void aRechargeIsPaidInCash() throws Exception {
        answer("mei/order/detail", String.format(ORDER, 30, 20000));
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":{}}");
        answer("mei/order/state", "{\"orderState\":30}");
        // The POS activation status is answered so the pay page can show its tabs.
        answer("mei/pay/pos/get_pos_activated_status", "1");
        answer("mei/recharge/seller/recharge", "{\"rechargeNo\":\"R1\",\"timeout\":60000}");
        answer("mei/recharge/seller/get_recharge_info", "{\"rechargeStatus\":33,\"channelType\":201}");
        Bundle extras = new Bundle();
        extras.putString("order_no", "E4");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();
        // The cash tab exists only once the page has bound the order.
        await(() -> pay.findViewById(R.id.tab_cash) != null);

        pay.findViewById(R.id.tab_cash).performClick();
        await(() -> pay.findViewById(com.youzan.meiye.core.R.id.btn_submit) != null);
        // Replaced before the submit, so any detail fetched after paying sees the paid form of the
        // order.
        answer("mei/order/detail", String.format(ORDER, 40, 0));
        pay.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        // Finds the success fragment however deeply it is nested.
        await(() -> PaySuccessTest.success(pay.getSupportFragmentManager()) != null);
        String sent = sent("recharge/seller/recharge");
        // receivePay 20000 equals the order's realPay and its toPayAmount before paying.
        assertTrue(sent, sent.contains("\"orderNo\":\"E4\"") && sent.contains("\"channelType\":201") && sent.contains("\"receivePay\":20000"));
    }
}
