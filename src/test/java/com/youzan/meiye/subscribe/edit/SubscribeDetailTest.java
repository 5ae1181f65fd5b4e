/*
 * Opens the detail page by route with reserveNo R1001, with the detail path answered by PENDING,
 * then checks what the page shows and what it sends. Cancelling goes through a confirm dialog and
 * posts the order number to the cancel path before the page closes. Submitting hands a parcelled
 * order to the cashier route. CashierDesk stands in for that route while registered with the
 * router, and is unregistered in finally so later tests never reach it.
 */
package com.youzan.meiye.subscribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.detail.SubscribeDetailActivity;
import com.youzan.meiye.ui.inputwidget.edittext.TitleInputText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A reservation's detail (//subscribe/subscribe_detail): shown from the back end, cancelled, turned into an order. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailTest extends MemberTestSupport {

    /**
     * Arrival is one day (86400000 ms) after the class loads, so the reservation lies ahead
     * whenever the tests run. It has one item: service 501/601 with technician 88.
     */
    static final String PENDING = "{\"orderNo\":\"R1001\",\"guestName\":\"王五\",\"mobile\":\"13900000005\",\"reserveStatus\":10,"
            + "\"arriveAt\":" + (System.currentTimeMillis() + 86400000L) + ",\"occupyTime\":60,\"remark\":\"靠窗\","
            + "\"reserveItems\":[{\"reserveItemId\":31,\"goodsId\":501,\"skuId\":601,\"itemName\":\"洗剪吹\",\"num\":1,"
            + "\"technicianId\":88,\"technicianName\":\"Tony\",\"serviceDuration\":60,\"skuList\":[]}]}";

    @Test
    public void detailShowsTheReservationAndCancelsIt() throws Exception {
        signIn();
        answer("mei/reserve/seller/get_detail", PENDING);
        answer("mei/reserve/seller/cancel_reserve", "true");
        Bundle extras = new Bundle();
        extras.putString("reserveNo", "R1001");
        // The extra's key is reserveNo, yet the detail request carries the number as orderNo, as
        // the check below shows.
        SubscribeDetailActivity page = open("//subscribe/subscribe_detail", extras, SubscribeDetailActivity.class);

        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "王五"));
        assertTrue(shows(root, "靠窗"));
        assertTrue(shows(root, "洗剪吹"));
        assertTrue(sent("mei/reserve/seller/get_detail").contains("\"orderNo\":\"R1001\""));

        // The title's right button leads to an alert, and no cancel request goes out until it is
        // confirmed.
        root.findViewById(R.id.subscribe_detail_top).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> sent("mei/reserve/seller/cancel_reserve") != null);
        assertTrue(sent("mei/reserve/seller/cancel_reserve").contains("\"orderNo\":\"R1001\""));
        await(page::isFinishing);
    }

    @Test
    public void customTextFieldTakesText() throws Exception {
        signIn();
        // Inserts a customFields array just before reserveItems, holding one field of type "0"
        // with a preset value.
        answer("mei/reserve/seller/get_detail", PENDING.replace("\"reserveItems\"",
                "\"customFields\":[{\"title\":\"喜好\",\"type\":\"0\",\"value\":\"安静\"}],\"reserveItems\""));
        Bundle extras = new Bundle();
        extras.putString("reserveNo", "R1001");
        SubscribeDetailActivity page = open("//subscribe/subscribe_detail", extras, SubscribeDetailActivity.class);
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "安静"));

        EditText field = ((TitleInputText) ((ViewGroup) root.findViewById(R.id.subscribe_detail_cus_list)).getChildAt(0)).getInputEdit();
        // Masking with TYPE_MASK_CLASS drops the flag bits, so only the input class is compared
        // with plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void submitOpensTheCashierWithTheReservationAsAnOrder() throws Exception {
        signIn();
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/reserve/seller/get_detail", PENDING);
        CashierDesk desk = new CashierDesk();
        // Routes goto_kaidan under main_module_main_cashier_desk to desk. The finally block undoes
        // this even when an assertion fails.
        Router.register(desk);
        try {
            Bundle extras = new Bundle();
            extras.putString("reserveNo", "R1001");
            SubscribeDetailActivity page = open("//subscribe/subscribe_detail", extras, SubscribeDetailActivity.class);
            View root = page.getWindow().getDecorView();
            await(() -> shows(root, "王五"));

            root.findViewById(R.id.tv_submit).performClick();
            await(() -> desk.opened != null);
            // The order arrives under subscribe_order_entity, built from the reservation's number,
            // guest name and single item 501.
            OrderDetailEntity order = desk.opened.getParcelable("subscribe_order_entity");
            assertTrue("R1001".equals(order.reserveOrderNo) && "王五".equals(order.reserveInfo.name));
            assertTrue(order.orderItems.size() == 1 && order.orderItems.get(0).goodsId == 501);
            assertTrue(page.isFinishing());
        } finally {
            Router.unregister(desk);
        }
    }

    /** Stands where the app's cashier desk takes its open-order route. */
    @Authority("main_module_main_cashier_desk")
    public static class CashierDesk {
        /**
         * Null until the route is called; it then holds the bundle that was passed in.
         */
        Bundle opened;

        @Path("goto_kaidan")
        public void openOrder(Bundle bundle) {
            opened = bundle;
        }
    }
}
