/*
 * Checks the older technicians-by-time board opened through the router call
 * getSubscribePanelFragment. The reserve window is two hours long, and one technician holds one
 * half-hour reservation. The board must show both the technician and the guest. Tapping that
 * reservation must start an activity carrying its reserve number. The private find walks the view
 * tree to locate the guest's label so the test knows where to tap.
 */
package com.youzan.meiye.subscribe.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.MemberTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older board (technicians by time) the older home panel shows through the call name
 * "getSubscribePanelFragment": a day's technicians with their reservations; a reservation's piece
 * opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeOlderBoardTest extends MemberTestSupport {

    @Test
    public void boardShowsTechniciansReservationsAndOpensOne() throws Exception {
        signIn();
        // The time from at(1, 10) is passed as the board's day through subscribe_panel_time. The
        // window ends 7200000 ms (two hours) later, and the piece spans 1800000 ms (thirty
        // minutes).
        long ten = at(1, 10);
        answer("mei/reserve/time/seller/get_reserve_time", "{\"reserveStartTime\":" + ten + ",\"reserveEndTime\":" + (ten + 7200000) + "}");
        answer("mei/reserve/dashboard/seller/load_base_resource", "[{\"resourceId\":9,\"resourceName\":\"阿强\",\"resourceType\":1,\"pieceList\":[{\"startTime\":"
                + ten + ",\"endTime\":" + (ten + 1800000) + ",\"guestName\":\"王小美\",\"reserveOrderNo\":\"R1\",\"resourceId\":9,\"status\":201}]}]");
        Bundle args = new Bundle();
        args.putLong("subscribe_panel_time", ten);
        AlphaActivity page = openCalled("getSubscribePanelFragment", args);
        View root = page.getWindow().getDecorView();

        await(() -> shows(root, "阿强") && shows(root, "王小美"));
        ((View) find(root, "王小美").getParent().getParent()).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // The started intent must carry the piece's reserveOrderNo, R1, as its reserveNo extra.
        assertEquals("R1", started.getStringExtra("reserveNo"));
    }

    /**
     * Depth-first search that checks the view itself before its children, in index order. It
     * returns the first TextView whose text equals text exactly, or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
