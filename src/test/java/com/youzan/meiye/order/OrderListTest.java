package com.youzan.meiye.order;

import static org.junit.Assert.assertTrue;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.MemberTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order page (the router's getOrderFragment): the shop's orders, all statuses first. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends MemberTestSupport {

    @Test
    public void orderPageListsTheOrders() throws Exception {
        signIn();
        // This reply is given whole, with code and total beside data.
        answers.put("mei/order/list", "{\"code\":200,\"total\":1,\"data\":[{\"orderNo\":\"E20261214001\",\"orderState\":30,"
                + "\"totalPay\":12800,\"realPay\":12800,\"createTime\":1765700000000,"
                + "\"buyer\":{\"name\":\"王小美\",\"mobile\":\"13800000001\"}}]}");
        AlphaActivity page = openCalled("getOrderFragment", null);

        await(() -> shows(page.getWindow().getDecorView(), "E20261214001"));
        // This is read after the order number shows, so the first request has been sent.
        String asked = sent("mei/order/list");
        // The first request asks for orderStatus 0 on page 1.
        assertTrue(asked, asked.contains("\"orderStatus\":0") && asked.contains("\"pageNo\":1"));
    }
}
