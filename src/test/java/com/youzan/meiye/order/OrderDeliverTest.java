/*
 * Opens an order's detail, follows its bottom express button to the deliver page, turns the
 * express switch on and submits, then checks the postOrderExpress body. The detail and the deliver
 * page run as two separate Robolectric activities: the second is built from the intent the first
 * started, so nothing launches it by itself.
 */
package com.youzan.meiye.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.meiye.accountapi.model.DepartmentInfo;
import com.youzan.meiye.accountapi.store.AccountStore;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.order.ui.OrderDetailActivity;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A paid order shipped from its detail: the deliver page sends the order and the delivery kind. */
@RunWith(RobolectricTestRunner.class)
public class OrderDeliverTest extends MemberTestSupport {

    @Test
    public void paidOrderIsShippedFromItsDetail() throws Exception {
        // The department gets a short url and is stored back before any page opens, so the pages
        // read it with the url already there.
        AccountStore store = signIn();
        DepartmentInfo dept = store.getDepartmentNonNull();
        dept.deptShortUrl = "https://shop.example/s7";
        store.setDepartment(dept);
        answer("mei/order/detail", "{\"orderNo\":\"E20261214003\",\"orderState\":32,\"type\":8,\"totalPay\":5000,\"realPay\":5000,"
                + "\"buyer\":{\"name\":\"赵六\",\"mobile\":\"13700000003\"},\"shipInfo\":{\"userName\":\"赵六\",\"useExpress\":0},"
                + "\"orderItems\":[{\"itemName\":\"护发精油\",\"num\":2,\"realPay\":5000,\"itemType\":8}]}");
        // The express post answers true, so submitting goes through.
        answer("mei/order/postOrderExpress", "true");
        Bundle extras = new Bundle();
        extras.putString("orderNo", "E20261214003");
        OrderDetailActivity detail = open("//order/order_detail", extras, OrderDetailActivity.class);
        // The button must both exist and be shown, since the detail layout is only bound after its
        // reply.
        await(() -> detail.findViewById(R.id.tv_bottom_express) != null && detail.findViewById(R.id.tv_bottom_express).isShown());

        detail.findViewById(R.id.tv_bottom_express).performClick();
        // The click only records the started intent; the deliver page is built from it on the next
        // line.
        Intent started = shadowOf(detail).getNextStartedActivity();
        AlphaActivity deliver = Robolectric.buildActivity(AlphaActivity.class, started).setup().visible().get();
        // The submit button appears once the deliver page has laid out, and is needed before the
        // switch is set.
        await(() -> deliver.findViewById(R.id.tv_submit) != null);
        ((ListItemSwitchView) deliver.findViewById(R.id.order_use_express)).setChecked(true);
        deliver.findViewById(R.id.tv_submit).performClick();

        // Waits until the post reaches the back end, then reads its body.
        await(() -> sent("postOrderExpress") != null);
        String asked = sent("postOrderExpress");
        // The body must name the order as meiOrderNo and carry useExpress 0.
        assertTrue(asked, asked.contains("\"meiOrderNo\":\"E20261214003\"") && asked.contains("\"useExpress\":0"));
    }
}
