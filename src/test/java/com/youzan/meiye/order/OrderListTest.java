/*
 * Opens the order page through the router and checks the shop's order list. Its first request asks
 * for status 0 on page one. After a payment event, the refreshed list shows a buyer-less order
 * without the buyer name of the row it replaced. Answers here are whole bodies put straight into
 * answers, with total next to code and data.
 */
package com.youzan.meiye.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.payapi.PayConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order page (the router's getOrderFragment): the shop's orders, all statuses first. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends MemberTestSupport {

    /** A paid order of the member 王小美. */
    private static final String WANG_ORDER = "{\"orderNo\":\"E20261214001\",\"orderState\":30,"
            + "\"totalPay\":12800,\"realPay\":12800,\"createTime\":1765700000000,"
            + "\"buyer\":{\"name\":\"王小美\",\"mobile\":\"13800000001\"}}";

    @Test
    public void orderPageListsTheOrders() throws Exception {
        signIn();
        answers.put("mei/order/list", "{\"code\":200,\"total\":1,\"data\":[" + WANG_ORDER + "]}");
        AlphaActivity page = openCalled("getOrderFragment", null);

        await(() -> shows(page.getWindow().getDecorView(), "E20261214001"));
        String asked = sent("mei/order/list");
        // Status 0 with page 1 is what the page asks for on its first load.
        assertTrue(asked, asked.contains("\"orderStatus\":0") && asked.contains("\"pageNo\":1"));
    }

    @Test
    public void aWalkInOrderShowsNoCustomerAfterTheListRefreshes() throws Exception {
        signIn();
        answers.put("mei/order/list", "{\"code\":200,\"total\":1,\"data\":[" + WANG_ORDER + "]}");
        AlphaActivity page = openCalled("getOrderFragment", null);
        await(() -> shows(page.getWindow().getDecorView(), "E20261214001"));

        // a walk-in order is paid: the list refreshes with it on top
        answers.put("mei/order/list", "{\"code\":200,\"total\":2,\"data\":[{\"orderNo\":\"E20261214002\",\"orderState\":30,"
                + "\"totalPay\":5000,\"realPay\":5000,\"createTime\":1765700600000},"
                + WANG_ORDER + "]}");
        // Posting the pay-success intent on the bus makes the page reload, and the new answer
        // above is already in place.
        RxBus.getInstance().post(new Intent(PayConstants.PAY_SUCCESS));

        await(() -> row(page.getWindow().getDecorView(), "E20261214002") != null);
        // The new order now sits in the top row, where the buyer name was shown before the
        // refresh. It must show no buyer, while the older order's row keeps its name.
        assertFalse(shows(row(page.getWindow().getDecorView(), "E20261214002"), "王小美"));
        assertTrue(shows(row(page.getWindow().getDecorView(), "E20261214001"), "王小美"));
    }
}
