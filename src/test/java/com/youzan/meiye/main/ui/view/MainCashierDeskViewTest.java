/*
 * Builds the cashier side menu on a bare activity and records each callback to its listener as a
 * string. It routes the order path with a member bundle, then calls restoreSelection twice and
 * taps two items. It checks the full sequence of callbacks, which shows that the routed bundle is
 * handed on only once.
 */
package com.youzan.meiye.main.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.base.router.PathRouter;
import com.youzan.meiye.core.router.Modules;
import com.youzan.meiye.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The cashier side menu answers its paths: the routed item opens with the route's bundle, once. */
@RunWith(RobolectricTestRunner.class)
public class MainCashierDeskViewTest {

    @Test
    public void routedItemOpensWithItsBundleOnceAndTheDeskSwitchesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building the menu is what lets PathRouter.navigate below find a handler for the order
        // path.
        MainCashierDeskView menu = new MainCashierDeskView(activity);
        List<String> opened = new ArrayList<>();
        menu.setMainCashierDeskListener(new Recorder(opened));

        Bundle member = new Bundle();
        member.putString("member_id", "M1");
        // navigate returns true only when the path was handled.
        assertTrue(PathRouter.navigate(Modules.Home.CASHIERDESK.KAIDAN_URL, member));
        // The first callback is switchToCashierDesk, which comes before any page opens.
        assertEquals("cashier desk", opened.get(0));
        // The routed path also leaves the create-order item selected.
        assertTrue(menu.findViewById(R.id.main_create_order_item).isSelected());

        // The first restoreSelection opens the order with M1 from the routed bundle. The second
        // opens it with no bundle, because the bundle was used up by the first.
        menu.restoreSelection();
        menu.restoreSelection();
        menu.findViewById(R.id.main_add_subscribe_item).performClick();
        menu.findViewById(R.id.main_cashier_desk_item).performClick();
        // The sequence is: the desk switch from the route, the order with M1, the order again
        // without data, the subscribe tap without data, and then main menu from the desk item.
        assertEquals("[cashier desk, order M1, order null, subscribe null, main menu]", opened.toString());
    }

    /**
     * Turns each listener callback into an entry in the shared list, so the test can compare the
     * whole order of events as one string.
     */
    private static class Recorder implements MainCashierDeskView.CashierDeskListener {
        private final List<String> opened;

        Recorder(List<String> opened) {
            this.opened = opened;
        }

        private void open(String page, Bundle data) {
            // A null bundle is recorded as "null", and a bundle without member_id gives the same
            // entry.
            opened.add(page + " " + (data == null ? null : data.getString("member_id")));
        }

        @Override public void onCreateOrderClick(View view, Bundle data) { open("order", data); }
        @Override public void onCombinationCardClick(View view, Bundle data) { open("combination", data); }
        @Override public void onCreateCardClick(View view, Bundle data) { open("card", data); }
        @Override public void onChargeClick(View view, Bundle data) { open("charge", data); }
        @Override public void onCashierClick(View view, Bundle data) { open("cashier", data); }
        @Override public void onAddMemberClick(View view, Bundle data) { open("member", data); }
        @Override public void onAddSubscribeClick(View view, Bundle data) { open("subscribe", data); }
        @Override public void switchToMainMenu() { opened.add("main menu"); }
        @Override public void switchToCashierDesk() { opened.add("cashier desk"); }
    }
}
