/*
 * Walks the desk's recharge from the home tile to payment against canned answers for sign status,
 * member search, accounts, rules, shop check and order save. A member is picked from the popup
 * list under the phone field, then an account from the detail list. A rule comes from the picker
 * activity, which the test builds itself from the intent the desk started. The saved order body is
 * then checked for the recharge type, account, amount and member.
 */
package com.youzan.meiye.kaidan.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.combination.CombinationCardSaleTest;
import com.youzan.meiye.kaidan.ui.dialog.ChoiceDialogActivity;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cashier desk's recharge: a member found by phone, one of his prepaid accounts, a recharge rule from the picker (its amounts shown), then the order to //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends KaidanTestSupport {

    @Test
    public void aRuleIsRechargedToTheMembersAccountAndPaid() throws Exception {
        answer("mei/prepaid/seller/query_sign_status", "1");
        answer("mei/customer/seller/listMemberV2", "{\"total\":1,\"list\":[{\"yzUid\":88,\"name\":\"王五\",\"mobile\":\"13900000088\"}]}");
        answer("mei/prepaid/seller/accounts", "{\"items\":[{\"accountNo\":\"A1\",\"accountName\":\"美发储值\",\"accountStatus\":1,\"isDefaultAccount\":1,"
                + "\"totalBalance\":1000}],\"paginator\":{\"page\":1,\"pageSize\":50,\"totalCount\":1}}");
        answer("mei/prepaid/seller/rule/search_rule_for_create_order", "{\"items\":[{\"ruleId\":\"R1\","
                + "\"rechargeAmount\":50000,\"presentAmount\":5000}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E8001\"}");
        AlphaActivity desk = CombinationCardSaleTest.openDesk();
        desk.findViewById(R.id.main_item_recharge).performClick();
        // the user types once the recharge cart has loaded: its load answer resets the member field
        await(() -> sent("mei/prepaid/seller/query_sign_status") != null);
        // Thirty rounds of 50 ms idle give the main looper 1.5 s of time. The short real sleeps
        // let background answers arrive between rounds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }

        ((EditText) desk.findViewById(R.id.edit_search)).setText("13900000088");
        // The popup may not be showing yet; rows counts a missing list as zero, so the wait keeps
        // polling.
        await(() -> rows(popupList()) > 0);
        popupList().getChildAt(0).performClick();
        RecyclerView accounts = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_view);
        await(() -> shows(accounts, "美发储值"));
        accounts.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.view_car_account), "美发储值"));

        desk.findViewById(R.id.view_car_rule_choose).performClick();
        // The picker is only recorded as a started intent and is not run, so it is read back here.
        // Choice type 10 is what the rule button asks for.
        Intent asked = shadowOf(desk).getNextStartedActivity();
        assertEquals(10, asked.getIntExtra("choice_type", 0));
        ChoiceDialogActivity picker = Robolectric.buildActivity(ChoiceDialogActivity.class, asked).setup().visible().get();
        RecyclerView rules = picker.findViewById(R.id.list_view);
        // The answered amount 50000 is looked for as 500, one hundredth of it, both in the picker
        // and after picking.
        await(() -> shows(rules, "500"));
        rules.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.view_car_rule_price), "500"));
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        awaitStarted(desk, PayActivity.class);
        assertEquals("E8001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        // Type 2, account A1, amount 50000 and member 88 all trace back to the answers and clicks
        // above; the body is the failure message.
        assertTrue(saved, saved.contains("\"type\":2") && saved.contains("\"accountNo\":\"A1\"") && saved.contains("50000")
                && saved.contains("\"yzUid\":88"));
    }

    /** The list of matches the member search drops under the phone field. */
    private static RecyclerView popupList() {
        // Robolectric keeps the application's latest popup window; one that is no longer showing
        // counts as no list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : find(popup.getContentView());
    }

    /**
     * Searches depth-first and returns the first recycler view in the tree, or null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        return list == null ? 0 : list.getChildCount();
    }
}
