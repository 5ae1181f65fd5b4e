/*
 * Drives the cashier desk through spending a member's stored balance against canned back-end
 * answers. The cost-balance route opens for a member, and an account is picked from a dialog. A
 * service from the goods list then goes to the cart, and the cash button saves the order and
 * starts payment. Each wait ties a step to the view the previous step produced, so the clicks run
 * in the order the screens appear.
 */
package com.youzan.meiye.kaidan.haoka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.router.Modules;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spending a stored balance from the desk's goto_cost_balance path: the member's account is picked, then a service that account pays for, ordered and paid. */
@RunWith(RobolectricTestRunner.class)
public class HaoKaTest extends KaidanTestSupport {

    @Test
    public void aServiceIsPaidFromThePickedAccount() throws Exception {
        answer("mei/route/cashier/seller/accounts", "[{\"accountNo\":\"A8\",\"accountName\":\"护理储值\",\"totalBalance\":50000}]");
        answer("mei/rights/seller/search_rights_goods_list_for_prepaid_card_v2", "[{\"rightType\":3,\"rightValue\":90,\"itemWithRightVOList\":[{"
                + "\"itemInfo\":{\"id\":51,\"itemId\":51,\"title\":\"洗剪吹\",\"itemType\":1,\"skuInfoList\":[{\"skuId\":510,\"price\":5000}]},"
                + "\"rightDTO\":{\"itemId\":51,\"rightId\":601,\"rightType\":3,\"rightValue\":90,\"sourceId\":\"A8\"}}]}]");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E6001\"}");
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.COST_BALANCE_URL, forMember(88, "周八", "13900000088"));

        await(() -> desk.findViewById(R.id.haoka_account_tv) != null, desk.getWindow().getDecorView());
        desk.findViewById(R.id.haoka_account_tv).performClick();
        await(() -> dialog(desk.getSupportFragmentManager()) != null && shows(dialog(desk.getSupportFragmentManager()).getView(), "护理储值"), desk.getWindow().getDecorView());
        RecyclerView accounts = dialog(desk.getSupportFragmentManager()).getView().findViewById(R.id.titan_recycler_view);
        accounts.getChildAt(1).performClick();

        await(() -> shows(desk.findViewById(R.id.fragment_container_detail), "洗剪吹"), desk.getWindow().getDecorView());
        // The goods list must be asked for the picked account, so its request body has to name A8,
        // the account number the accounts answer gave.
        assertTrue(sent("search_rights_goods_list_for_prepaid_card_v2").contains("A8"));
        RecyclerView goods = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_view);
        // Every row showing the service title is clicked, so the test does not depend on where the
        // goods list places that row.
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (shows(goods.getChildAt(i), "洗剪吹")) goods.getChildAt(i).performClick();
        }
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "洗剪吹"), desk.getWindow().getDecorView());
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        awaitStarted(desk, PayActivity.class);
        // The pay screen must receive the order number from the canned save answer, E6001.
        assertEquals("E6001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        // The saved order must carry sku 510 from the goods answer and member id 88 given to
        // forMember; the body itself is the failure message.
        assertTrue(saved, saved.contains("\"skuId\":510") && saved.contains("\"yzUid\":88"));
    }

    /**
     * Searches fragments and their child managers depth-first and returns the first dialog
     * fragment that already has a view, or null. A fragment not yet added is not asked for its
     * child manager.
     */
    private static DialogFragment dialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return (DialogFragment) f;
            DialogFragment inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
