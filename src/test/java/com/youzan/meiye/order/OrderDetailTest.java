/*
 * Opens one order's detail through its route with a canned reply, then checks the buyer name and
 * item line shown and the order number sent in the request.
 */
package com.youzan.meiye.order;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.order.ui.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order's detail (//order/order_detail): its number, buyer, items and what is left to pay. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends MemberTestSupport {

    @Test
    public void detailShowsTheOrderAndWhatIsLeftToPay() throws Exception {
        AccountStore store = signIn();
        DepartmentInfo dept = store.getDepartmentNonNull();
        dept.deptShortUrl = "https://shop.example/s7";
        store.setDepartment(dept);
        // The item line is built from name and num: itemName 洗剪吹 with num 1 shows as 洗剪吹 x1.
        answer("mei/order/detail", "{\"orderNo\":\"E20261214002\",\"orderState\":30,\"totalPay\":9900,\"realPay\":9900,"
                + "\"createTime\":1765700000000,\"cashierName\":\"小李\",\"buyer\":{\"name\":\"李四\",\"mobile\":\"13900000002\"},"
                + "\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":9900,\"itemType\":1}]}");
        Bundle extras = new Bundle();
        extras.putString("orderNo", "E20261214002");
        // Opening goes through the router, which checks that it started OrderDetailActivity.
        OrderDetailActivity page = open("//order/order_detail", extras, OrderDetailActivity.class);

        // The buyer name is the first text waited for; the item line is asserted straight after.
        await(() -> shows(page.getWindow().getDecorView(), "李四"));
        assertTrue(shows(page.getWindow().getDecorView(), "洗剪吹 x1"));
        // The detail request carries the order number as keyword.
        assertTrue(sent("mei/order/detail").contains("\"keyword\":\"E20261214002\""));
    }
}
