/*
 * Opens the cashier desk from the class the router hands out, switches to the combination card
 * page and picks the one listed service into the cart. With a phone typed and the time box
 * checked, the cash button must save an order and open PayActivity with the order number from the
 * save reply. The saved body must show type 5, the service's default SKU, the phone, a zero expiry
 * and a zero operated price.
 */
package com.youzan.meiye.kaidan.combination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.kaidan.KaidanTestSupport;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.kaidan.KaiDanServiceListFragment;
import com.youzan.meiye.pay.ui.PayActivity;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cashier desk's combination card: a service picked from the list goes into the cart at its price, which saves the card order (no price change) and opens //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class CombinationCardSaleTest extends KaidanTestSupport {

    @Test
    public void aPickedServiceIsSoldOnACardAndPaid() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":1,\"page\":1,\"size\":20,\"list\":[{\"id\":31,\"goodsId\":301,\"goodsType\":1,"
                + "\"title\":\"肩颈护理\",\"price\":12000,\"defaultGoodsStock\":{\"skuId\":3001,\"goodsId\":301,\"price\":12000}}]}");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E7001\"}");
        AlphaActivity desk = openDesk();
        desk.findViewById(R.id.main_item_combination_card).performClick();
        // The list is found only once the combination page and its service list fragment have a
        // view; until then goods and row both return null, so the await keeps polling.
        await(() -> row(goods(desk.getSupportFragmentManager()), "肩颈护理") != null);

        row(goods(desk.getSupportFragmentManager()), "肩颈护理").performClick();
        await(() -> shows(desk.findViewById(R.id.order_item_list), "肩颈护理"));
        // the card's price is the services' total until one is typed
        assertEquals("120.00", ((android.widget.TextView) desk.findViewById(R.id.view_car_price).findViewById(R.id.et_price)).getText().toString());
        ((EditText) desk.findViewById(R.id.edit_search)).setText("13800000000");
        ((CheckBox) desk.findViewById(R.id.view_car_time_check)).setChecked(true);
        // Pressed only after the phone and the time box are set, so both go into the saved order.
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        awaitStarted(desk, PayActivity.class);
        // E7001 is the orderNo from the save reply, handed to the pay screen as order_no.
        assertEquals("E7001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        // skuId 3001 comes from the listed service's defaultGoodsStock, and the checked time box
        // goes with expireTime 0.
        assertTrue(saved, saved.contains("\"type\":5") && saved.contains("\"skuId\":3001") && saved.contains("13800000000")
                && saved.contains("\"expireTime\":0") && saved.contains("\"operatePrice\":0,"));
    }

    /** The row of the list that shows the text. */
    public static android.view.View row(RecyclerView list, String text) {
        // A null list counts as having no row, so callers can pass the lookup's result straight
        // in.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The desk as the home shell gets it (the router's getCashierWorkContainer), in a container activity. */
    @SuppressWarnings("unchecked")
    public static AlphaActivity openDesk() throws Exception {
        // The router's answer is a class, launched in an AlphaActivity with no arguments and built
        // from the intent the caller recorded.
        Class<? extends BaseSplitFragment> desk = (Class<? extends BaseSplitFragment>) Router.invoke("getCashierWorkContainer");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, desk, null, "", "");
        return Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();
    }

    /** The service list of the combination page, once it is there. */
    private static RecyclerView goods(FragmentManager manager) {
        // Searches the manager's fragments depth first through their child managers and stops at
        // the first service list that has a view.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CombinationMasterFragment && f.isAdded()) {
                for (Fragment list : f.getChildFragmentManager().getFragments()) {
                    // A CombinationMasterFragment whose list has no view yet falls through to the
                    // child search below.
                    if (list instanceof KaiDanServiceListFragment && list.getView() != null) return ((KaiDanServiceListFragment) list).getRecyclerView();
                }
            }
            // Only fragments that are added are searched further.
            RecyclerView inner = f.isAdded() ? goods(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
