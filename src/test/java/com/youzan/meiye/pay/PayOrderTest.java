/*
 * Drives the pay screen end to end through the router. Each test registers canned answers for
 * every call the screen makes: order detail, receipt, state, cashier channels, direct pay and pay
 * info. It opens //pay/pay with an order number, waits for the screen to build, taps through it,
 * then checks the requests sent and what the screen shows or posts. An answer can be replaced
 * mid-test, as the cash test does for the order detail so that the load after paying sees the
 * order settled. The three cases are cash with change, a refused pay, and a card order where one
 * card was settled earlier.
 */
package com.youzan.meiye.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import android.app.Dialog;
import android.content.DialogInterface;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.pay.ui.PayActivity;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.OrderPayEntity;
import com.youzan.titan.HeaderDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** Taking payment for an order on //pay/pay, as the cashier desk opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest extends PayTestSupport {

    /**
     * The first %d is orderState and the second is toPayAmount. realPay stays 5000, which the
     * screen shows as 50.00.
     */
    private static final String ORDER = "{\"orderNo\":\"E1\",\"type\":0,\"buyer\":{\"name\":\"散客\"},\"orderState\":%d,\"realPay\":5000,\"toPayAmount\":%d}";

    @Test
    public void anOrderIsPaidInCashWithChangeAndTheSuccessPageShowsTheAmount() throws Exception {
        // State 30, with the full 5000 still owed.
        answer("mei/order/detail", String.format(ORDER, 30, 5000));
        // receipt_detail is given its whole envelope: code 200 with an empty data object.
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":{}}");
        answer("mei/order/state", "{\"orderState\":30}");
        answer("mei/route/cashier/get_cashier/pad_pos_v2", "{\"defaultChannels\":[{\"channelType\":201,\"channelName\":\"现金\",\"isAvailable\":1}]}");
        answer("mei/pay/seller/direct_pay", "{\"payNo\":\"P1\",\"timeout\":60000}");
        answer("mei/pay/seller/get_pay_info", "{\"payStatus\":30,\"channelType\":201,\"channelName\":\"现金\"}");
        Bundle extras = new Bundle();
        extras.putString("order_no", "E1");
        // open routes //pay/pay and gives back the intent the router started; the activity is then
        // built from that intent.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();

        // the cash tab is chosen and its keypad starts at what the order owes
        await(() -> pay.findViewById(com.youzan.meiye.core.R.id.btn_submit) != null);
        // The keypad starts at the 5000 owed, shown as 50.00.
        assertEquals("50.00", ((TextView) pay.findViewById(com.youzan.meiye.core.R.id.tv_input_num)).getText().toString());
        // the buyer hands over 60: the order takes 50 of it, the rest is change
        for (int key : new int[]{com.youzan.meiye.core.R.id.btn_clear, com.youzan.meiye.core.R.id.btn_six, com.youzan.meiye.core.R.id.btn_zero}) {
            // Keys clear, six, zero make the input 60. receivePay then goes out as 6000 while
            // paidInAmount stays 5000, so 10.00 is change.
            pay.findViewById(key).performClick();
        }
        // Re-answered before the tap, so the detail loaded after paying shows state 40 with
        // nothing owed.
        answer("mei/order/detail", String.format(ORDER, 40, 0));
        pay.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        // Both the success fragment and its view must exist before the title can be read from it.
        await(() -> PaySuccessTest.success(pay.getSupportFragmentManager()) != null && PaySuccessTest.success(pay.getSupportFragmentManager()).getView() != null);
        String sent = sent("direct_pay");
        // Checks the order, the cash channel 201, the 6000 handed over and the 5000 taken.
        assertTrue(sent, sent.contains("\"orderNo\":\"E1\"") && sent.contains("\"channelType\":201") && sent.contains("\"receivePay\":6000")
                && sent.contains("\"paidInAmount\":5000"));
        // The title shows the order's 50.00, not the 60.00 handed over.
        assertEquals("¥50.00", ((TextView) PaySuccessTest.success(pay.getSupportFragmentManager()).getView().findViewById(R.id.tv_big_title)).getText().toString());
    }

    @Test
    public void aRefusedPaymentIsShownAndEndsThePayScreenWithoutPolling() throws Exception {
        answer("mei/order/detail", String.format(ORDER, 30, 5000));
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":{}}");
        answer("mei/order/state", "{\"orderState\":30}");
        answer("mei/route/cashier/get_cashier/pad_pos_v2", "{\"defaultChannels\":[{\"channelType\":201,\"channelName\":\"现金\",\"isAvailable\":1}]}");
        // direct_pay answers with business code 101 and a message instead of a payNo.
        answerRaw("mei/pay/seller/direct_pay", "{\"code\":101,\"message\":\"订单已关闭\"}");
        Bundle extras = new Bundle();
        extras.putString("order_no", "E1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();
        await(() -> pay.findViewById(com.youzan.meiye.core.R.id.btn_submit) != null);

        // The keypad is left at its starting amount, so this submits the full 50.00 owed.
        pay.findViewById(com.youzan.meiye.core.R.id.btn_submit).performClick();

        // Waits until the dialog is showing and its message view exists, because the refusal
        // arrives asynchronously.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the server's message word for word.
        assertEquals("订单已关闭", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog is expected to close the pay screen.
        await(pay::isFinishing);
        // sent gives null here, meaning no get_pay_info request went out, and no success page was
        // added.
        assertTrue(sent("get_pay_info") == null && PaySuccessTest.success(pay.getSupportFragmentManager()) == null);
    }

    @Test
    public void aCostCardOrderWithOneCardPaidBeforeReportsOnlyTheCardPaidNow() throws Exception {
        // 3000 of the 5000 is still owed. The item is tied to card C1 through consumeAccountNo.
        answer("mei/order/detail", "{\"orderNo\":\"E6\",\"type\":0,\"orderState\":30,\"realPay\":5000,\"toPayAmount\":3000,"
                + "\"buyer\":{\"yzUid\":77,\"name\":\"王五\",\"mobile\":\"13900000000\",\"balance\":9000},"
                + "\"orderItems\":[{\"itemName\":\"洗剪吹\",\"num\":1,\"realPay\":5000,\"consumeAccountNo\":\"C1\"}]}");
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":{}}");
        answer("mei/order/state", "{\"orderState\":30}");
        // The card-consume verify check is answered false.
        answer("mei/member/asset/seller/need_consume_verify", "{\"needVerify\":false}");
        answer("mei/route/cashier/get_cashier/pad_pos_v2", "{\"defaultChannels\":[{\"channelType\":201,\"channelName\":\"现金\"},"
                + "{\"channelType\":120,\"channelName\":\"储值卡\",\"isAvailable\":1}]}");
        // card C1 paid its 20 before; C2 owes the 30 left
        answer("mei/route/cashier/seller/for_pay/accounts", "[{\"accountNo\":\"C1\",\"accountName\":\"烫染次卡\",\"totalBalance\":9000,\"payStatus\":30,\"tradeAmount\":2000},"
                + "{\"accountNo\":\"C2\",\"accountName\":\"洗护次卡\",\"totalBalance\":9000,\"tradeAmount\":3000}]");
        answer("mei/pay/seller/direct_pay", "{\"payNo\":\"P6\",\"timeout\":60000}");
        answer("mei/pay/seller/get_pay_info", "{\"payStatus\":30,\"channelType\":120}");
        // The subscription is made before the screen opens, so every intent posted on the bus
        // during the test lands in posted.
        List<Intent> posted = new ArrayList<>();
        Subscription bus = RxBus.getInstance().observeIntents().subscribe(posted::add);
        Bundle extras = new Bundle();
        extras.putString("order_no", "E6");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();
        // the button is enabled from the start: wait for the answered cards, bound to the list (a tap
        // before them pays no card)
        await(() -> pay.findViewById(R.id.account_recycler_view) != null
                && ((HeaderDataSource<?>) ((RecyclerView) pay.findViewById(R.id.account_recycler_view)).getAdapter()).getDataCount() > 0
                && pay.findViewById(R.id.pay_btn).isEnabled());

        // With no other choice made, the tap pays with the card channel and cards the screen
        // loaded.
        pay.findViewById(R.id.pay_btn).performClick();

        // The test waits for the bus, not the screen, because success is reported as a PAY_SUCCESS
        // intent.
        await(() -> posted.stream().anyMatch(i -> PayConstants.PAY_SUCCESS.equals(i.getAction())));
        // The bus is a single process-wide instance, so the subscription is ended here rather than
        // left collecting into this list.
        bus.unsubscribe();
        // Only C2 and its 3000 go out; C1, already at payStatus 30, is not sent again.
        assertTrue(sent("direct_pay").contains("\"accountNo\":\"C2\"") && sent("direct_pay").contains("\"paidInAmount\":3000"));
        Intent success = posted.stream().filter(i -> PayConstants.PAY_SUCCESS.equals(i.getAction())).findFirst().get();
        // receivePay reports only the 3000 paid now, not the order's 5000 or C1's earlier 2000.
        assertEquals(3000, ((OrderPayEntity) success.getParcelableExtra("order_pay_entity")).receivePay);
    }
}
