/*
 * Opens the ticket-verify route with a scanned code in the extras, and checks what the page shows
 * for two ticket states. With status 1, the page fetches the ticket's order detail and shows its
 * item and guest. With status 3, the page shows that the code has been used, and no detail answer
 * is registered for it.
 */
package com.youzan.meiye.kaidan.verify_ticket;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.kaidan.KaidanTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** //kaidan/verify_ticket: a ticket code is looked up and its order shown, ready to verify. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTicketTest extends KaidanTestSupport {

    @Test
    public void aValidCodeShowsItsOrder() throws Exception {
        // The ticket's orderNo links this answer to the order-detail answer below, which holds the
        // item and guest name the page must show.
        answer("mei/verifyticket/seller/get_verifyticket", "{\"verifyCode\":\"886622\",\"status\":1,\"orderNo\":\"E2026001\"}");
        answer("mei/order/detail", "{\"orderNo\":\"E2026001\",\"buyerMemo\":\"靠窗\",\"extInfo\":{\"guestName\":\"林小姐\",\"guestMobile\":\"13900000002\"},"
                + "\"orderItems\":[{\"itemName\":\"精油SPA\",\"num\":1}]}");
        Bundle extras = new Bundle();
        // EXTRA_FORCE_INPUT with EXTRA_SCANNER_RESULT hands the page the code as though it had
        // been scanned.
        extras.putBoolean(VerifyTicketActivity.EXTRA_FORCE_INPUT, true);
        extras.putString(VerifyTicketActivity.EXTRA_SCANNER_RESULT, "886622");
        VerifyTicketActivity page = open("//kaidan/verify_ticket", extras, VerifyTicketActivity.class);

        await(() -> shows(page.getWindow().getDecorView(), "精油SPA"));
        assertTrue(shows(page.getWindow().getDecorView(), "林小姐"));
        String asked = sent("get_verifyticket");
        // The lookup must carry the code and a deptId of 7.
        assertTrue(asked, asked.contains("886622") && asked.contains("\"deptId\":7"));
    }

    @Test
    public void aUsedCodeSaysSo() throws Exception {
        // Status 3 is the case in which the page is expected to show "券码已使用".
        answer("mei/verifyticket/seller/get_verifyticket", "{\"verifyCode\":\"886623\",\"status\":3,\"orderNo\":\"E2026002\"}");
        Bundle extras = new Bundle();
        extras.putBoolean(VerifyTicketActivity.EXTRA_FORCE_INPUT, true);
        extras.putString(VerifyTicketActivity.EXTRA_SCANNER_RESULT, "886623");
        VerifyTicketActivity page = open("//kaidan/verify_ticket", extras, VerifyTicketActivity.class);

        await(() -> shows(page.getWindow().getDecorView(), "券码已使用"));
    }
}
