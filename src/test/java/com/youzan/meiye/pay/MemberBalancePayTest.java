package com.youzan.meiye.pay;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.pay.ui.PayActivity;
import com.youzan.titan.HeaderDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A member with a prepaid balance: the balance is the payment offered first, and a balance short of
 * the order pays what it holds, leaving the rest to another way (a combined payment).
 */
@RunWith(RobolectricTestRunner.class)
public class MemberBalancePayTest extends PayTestSupport {

    @Test
    public void aShortBalancePaysWhatItHoldsAndLeavesTheRest() throws Exception {
        // The member holds 3000 against the 5000 the order still owes, so the balance cannot cover
        // it.
        answer("mei/order/detail", "{\"orderNo\":\"E5\",\"type\":0,\"orderState\":30,\"realPay\":5000,\"toPayAmount\":5000,"
                + "\"buyer\":{\"yzUid\":77,\"name\":\"王五\",\"mobile\":\"13900000000\",\"balance\":3000}}");
        answerRaw("mei/order/receipt_detail", "{\"code\":200,\"data\":{}}");
        answer("mei/order/state", "{\"orderState\":30}");
        answer("mei/member/asset/seller/need_consume_verify", "{\"needVerify\":false}");
        // Cash is listed first, yet for a member the balance tab is chosen by itself.
        answer("mei/route/cashier/get_cashier/pad_pos_v2", "{\"defaultChannels\":[{\"channelType\":201,\"channelName\":\"现金\"},"
                + "{\"channelType\":120,\"channelName\":\"储值卡\",\"isAvailable\":1}]}");
        // The only account holds 3000, all of it capital.
        answer("mei/route/cashier/seller/accounts", "[{\"accountNo\":\"A1\",\"accountName\":\"储值卡\",\"totalBalance\":3000,\"capitalBalance\":3000}]");
        answer("mei/pay/seller/direct_pay", "{\"payNo\":\"P5\",\"timeout\":60000}");
        answer("mei/pay/seller/get_pay_info", "{\"payStatus\":30,\"channelType\":120}");
        Bundle extras = new Bundle();
        extras.putString("order_no", "E5");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, open("//pay/pay", extras)).setup().get();

        // the balance tab comes up by itself, with the member's account
        // (the button is enabled from the start: wait for the answered accounts, bound to the list)
        await(() -> pay.findViewById(R.id.account_recycler_view) != null
                && ((HeaderDataSource<?>) ((RecyclerView) pay.findViewById(R.id.account_recycler_view)).getAdapter()).getDataCount() > 0
                && pay.findViewById(R.id.pay_btn).isEnabled());
        // The accounts are asked for the order's buyer, by yzUid.
        assertTrue(sent("seller/accounts").contains("\"yzUid\":77"));
        pay.findViewById(R.id.pay_btn).performClick();

        // get_pay_info is sent only after direct_pay has answered, so once it appears direct_pay
        // has been recorded.
        await(() -> sent("get_pay_info") != null);
        String sent = sent("direct_pay");
        // paidInAmount is what the account holds (3000), while receivePay stays the whole order
        // (5000). The 2000 left over goes to another way.
        assertTrue(sent, sent.contains("\"channelType\":120") && sent.contains("\"accountNo\":\"A1\"")
                && sent.contains("\"paidInAmount\":3000") && sent.contains("\"receivePay\":5000"));
    }
}
