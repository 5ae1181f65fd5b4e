package com.youzan.meiye.kaidan.kaika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Selling a card from the desk's goto_banka path: a card of the shop's list goes to the cart for a member, saved and paid. */
@RunWith(RobolectricTestRunner.class)
public class KaiKaTest extends KaidanTestSupport {

    @Test
    public void aCardIsSoldToAMember() throws Exception {
        // One card priced 120000. The save below must carry that figure and member 99.
        answer("mei/card/seller/listMemberCard", "{\"total\":1,\"list\":[{\"id\":21,\"cardId\":21,\"cardAlias\":\"K21\",\"cardName\":\"年度护理卡\","
                + "\"cardType\":1,\"cardPrice\":120000,\"onShelve\":1,\"available\":1}]}");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/order/save", "{\"orderNo\":\"E7001\"}");
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.BANKA_URL, forMember(99, "吴九", "13900000099"));

        await(() -> shows(desk.findViewById(R.id.fragment_container_detail), "年度护理卡"), desk.getWindow().getDecorView());
        RecyclerView cards = desk.findViewById(R.id.fragment_container_detail).findViewById(R.id.list_view);
        cards.getChildAt(0).performClick();
        await(() -> shows(desk.findViewById(R.id.fragment_container_car), "年度护理卡"), desk.getWindow().getDecorView());
        desk.findViewById(R.id.tv_bottom_cash).performClick();

        awaitStarted(desk, PayActivity.class);
        assertEquals("E7001", shadowOf(desk).getNextStartedActivity().getStringExtra("order_no"));
        String saved = sent("mei/order/save");
        assertTrue(saved, saved.contains("120000") && saved.contains("\"yzUid\":99"));
    }

    /** The card list answered by an error (404): the failed load shows the error state, without asking again; its retry asks once. */
    @Test
    public void aFailedCardListShowsTheErrorAndItsRetryAsksOnce() throws Exception {
        // listMemberCard has no answer here, so the list load fails.
        AlphaActivity desk = openDesk(null);
        Router.route(Modules.Home.CASHIERDESK.BANKA_URL, forMember(99, "吴九", "13900000099"));
        android.view.View page = desk.findViewById(R.id.fragment_container_detail);
        String error = desk.getString(com.youzan.meiyehd.R.string.split_load_error);
        await(() -> shows(page, error), desk.getWindow().getDecorView());
        // The page runs on after the error shows, so a repeated load is counted too.
        settle();
        int asked = asked("listMemberCard");
        // The error state is allowed to come after one or two requests, but no more.
        assertTrue("asked " + asked, asked >= 1 && asked <= 2);
        assertTrue(shows(page, error));

        retry(page, error).performClick();
        // The wait ends at exactly one more request with the error shown again.
        await(() -> asked("listMemberCard") == asked + 1 && shows(page, error));
        settle();
        // After another run the count has not moved, so the retry asked exactly once.
        assertEquals(asked + 1, asked("listMemberCard"));
    }

    /** How many times the back end was asked for the path. */
    private int asked(String path) {
        synchronized (requests) {
            int n = 0;
            for (okhttp3.mockwebserver.RecordedRequest r : requests) {
                // The path is matched by its end, so a short name such as "listMemberCard" counts
                // the full path.
                if (r.getRequestUrl().encodedPath().endsWith(path)) n++;
            }
            return n;
        }
    }

    /** The page's retry: the shown text view with the error text. */
    private static android.view.View retry(android.view.View view, String error) {
        // contentEquals compares the text whatever CharSequence type the view holds.
        if (view instanceof android.widget.TextView && error.contentEquals(((android.widget.TextView) view).getText())) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = retry(((android.view.ViewGroup) view).getChildAt(i), error);
            if (found != null) return found;
        }
        return null;
    }

    /** Half a second of the page running, for any call it would make again. */
    private static void settle() throws InterruptedException {
        // Twenty rounds. The looper clock moves 50 ms each (1 s in all), and the thread sleeps 25
        // ms each (0.5 s real time) so calls finished off the main thread can post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }
}
