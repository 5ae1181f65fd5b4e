/*
 * Drives the card-selling screen against scripted back-end replies and checks what reaches the
 * server and the screen. Each test first registers a reply for each gateway path the screen calls,
 * then opens the screen through openBanka, which launches it as the home menu would and waits for
 * the card list. The first test taps the listed card, types a phone number and presses the cashier
 * button, then checks the saved order's body and the order number handed to the pay screen. The
 * second swaps in its own dispatcher so two card details arrive at different delays, and checks
 * the rights list the later card leaves behind.
 */
package com.youzan.meiye.banka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.youzan.meiye.banka.ui.BankaFragmentContainer;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.pay.PayTestSupport;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Selling a card on the banka screens: the shop's cards, one chosen, the buyer's phone, then the order to //pay/pay. */
@RunWith(RobolectricTestRunner.class)
public class BankaSaleTest extends PayTestSupport {

    /**
     * One card serves as both the list entry and its detail reply; its cardPrice 100000 is the
     * figure the first test later looks for in the saved order.
     */
    private static final String CARD = "{\"id\":1,\"cardAlias\":\"C1\",\"cardName\":\"金卡\",\"cardType\":1,\"cardPrice\":100000}";

    @Test
    public void aChosenCardIsSoldToTheBuyerAndPaidOnThePayScreen() throws Exception {
        // The list holds only CARD, so the list's child at index 0 is that card.
        answer("mei/card/seller/listMemberCard", "{\"list\":[" + CARD + "],\"total\":1,\"page\":1}");
        answer("mei/card/seller/getCardByAlias", CARD);
        answer("mei/order/save", "{\"orderNo\":\"E9\"}");
        answer("mei/customer/seller/listMemberV2", "{\"list\":[],\"total\":0}");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        // Every reply must be registered before this call, because opening the screen starts its
        // requests at once.
        AlphaActivity host = openBanka();

        RecyclerView list = host.findViewById(com.youzan.meiye.core.R.id.list_view);
        // the detail pane comes 200 ms after the list
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // The tap is only possible after the idle above, since the list's rows are read by index
        // here.
        list.getChildAt(0).performClick();
        // Both conditions are needed: the detail request going out is not enough, and the cashier
        // button must also be enabled, or the later click would do nothing.
        await(() -> sent("getCardByAlias") != null && host.findViewById(R.id.banka_cashier).isEnabled());
        ((EditText) host.findViewById(com.youzan.meiye.core.R.id.member_phone_et)).setText("13800000000");
        host.findViewById(R.id.banka_cashier).performClick();

        await(() -> sent("mei/order/save") != null);
        String saved = sent("mei/order/save");
        // The body is the failure message, so a mismatch shows what was actually sent; 100000 is
        // CARD's price carried into the order.
        assertTrue(saved, saved.contains("\"mobile\":\"13800000000\"") && saved.contains("100000"));
        awaitStarted(host, PayActivity.class);
        // awaitStarted only peeks at the started intent, so getNextStartedActivity still returns
        // that same PayActivity intent, whose order_no must be the "E9" from the order/save reply.
        assertEquals("E9", shadowOf(host).getNextStartedActivity().getStringExtra("order_no"));
    }

    /** A card without rights tapped while the card tapped before it still loads: the first card's rights do not stay under it. */
    @Test
    public void aCardWithoutRightsShowsNoneAfterTheCardBeforeItArrives() throws Exception {
        // Only this card has a normalRightsList entry, so its rights row shows the text "洗剪吹"
        // while the other card's detail has none.
        String withRights = "{\"id\":1,\"cardAlias\":\"C1\",\"cardName\":\"金卡\",\"cardType\":1,\"cardPrice\":100000,"
                + "\"normalRightsList\":[{\"goodsName\":\"洗剪吹\",\"rightsType\":2,\"value\":5}]}";
        String without = "{\"id\":2,\"cardAlias\":\"C2\",\"cardName\":\"银卡\",\"cardType\":1,\"cardPrice\":50000}";
        answer("mei/card/seller/listMemberCard", "{\"list\":[" + withRights + "," + without + "],\"total\":2,\"page\":1}");
        answer("mei/customer/seller/listMemberV2", "{\"list\":[],\"total\":0}");
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        // each card's detail by its alias, the first slower to come than the tap on the second
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Requests are still recorded here, because sent reads them from the same list.
                requests.add(request);
                // The gateway prefix is stripped so paths compare as they were registered through
                // answer.
                String path = request.getRequestUrl().encodedPath().replace("/api/gw/", "");
                if (path.endsWith("getCardByAlias")) {
                    // The alias travels in the URL, so a "C1" in it marks the first card. C1's
                    // detail comes after 1000 ms and C2's after 2000 ms, so both replies arrive
                    // after the two taps, in tap order.
                    boolean first = request.getRequestUrl().toString().contains("C1");
                    return new MockResponse().setBody("{\"code\":200,\"data\":" + (first ? withRights : without) + "}")
                            .setHeadersDelay(first ? 1000 : 2000, TimeUnit.MILLISECONDS);
                }
                String body = answers.get(path);
                // Any other path gets its registered reply or unanswered; this dispatcher has no
                // queue to fall back on.
                return body != null ? new MockResponse().setBody(body) : unanswered();
            }
        });
        AlphaActivity host = openBanka();
        RecyclerView list = host.findViewById(com.youzan.meiye.core.R.id.list_view);
        // As in the first test, the idle lets the delayed detail pane come up before rows are
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // This first wait proves C1's rights were shown once. Without it, the final assertion
        // could pass before the stale rights ever had a chance to appear.
        await(() -> shows(host.findViewById(R.id.card_right_view), "洗剪吹"));
        // "银卡" showing means C2's detail has replaced C1's in the pane, so the adapter read next
        // reflects the later card.
        await(() -> shows(host.findViewById(R.id.card_right_view), "银卡"));
        RecyclerView rights = host.findViewById(R.id.banka_card_rights_recycler_view);
        assertEquals(0, rights.getAdapter().getItemCount());
    }

    /** The 办卡 page as the home menu opens it, once its card list is there. */
    private AlphaActivity openBanka() throws Exception {
        // A plain activity calls launch; Robolectric only records the intent it starts, so the
        // next line builds the host from that recorded intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, BankaFragmentContainer.class, null, "返回", "办卡");
        AlphaActivity host = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The card-name view standing in the layout is the sign that the screen's content is in
        // place.
        await(() -> host.findViewById(R.id.banka_card_name) != null);
        return host;
    }
}
