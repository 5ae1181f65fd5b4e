package com.youzan.meiye.subscribe.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.helper.SubscribeSettingHelper;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.subscribe.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reservation board the reservation page opens with: by time slot first, then (the technician
 * switch, once the shop has technicians to book) by technician, each showing the day's reservations;
 * a shop with no technician to book is told so and keeps the board by time slot.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeBoardTest extends MemberTestSupport {

    /** The technician switch is kept in the settings cache: the next page opens by time slot again. */
    @After
    public void resetBoardMode() {
        // Without this reset, the next test's board would open by technician.
        SubscribeSettingHelper.setPanelMode(0);
    }

    @Test
    public void boardShowsTheDaysReservationsBySlotAndByTechnician() throws Exception {
        signIn();
        long ten = at(0, 10);
        // A 30-minute piece (1800000 ms) starting at ten.
        String piece = "{\"startTime\":" + ten + ",\"endTime\":" + (ten + 1800000) + ",\"guestName\":\"王小美\",\"reserveOrderNo\":\"R1\",\"status\":201}";
        // The bookable window is two hours (7200000 ms) from ten.
        answer("mei/reserve/time/seller/get_reserve_time", "{\"reserveStartTime\":" + ten + ",\"reserveEndTime\":" + (ten + 7200000) + "}");
        answer("mei/reserve/dashboard/seller/load_base_time", "[{\"startTime\":" + ten + ",\"pieceList\":[" + piece + "]}]");
        answer("mei/reserve/resource/seller/resource_check", "{\"techCount\":1}");
        // The same piece with resourceId 9 added, so that it falls in 阿强's row.
        answer("mei/reserve/dashboard/seller/load_base_resource", "[{\"resourceId\":9,\"resourceName\":\"阿强\",\"resourceType\":1,"
                + "\"pieceList\":[" + piece.replace("\"status\"", "\"resourceId\":9,\"status\"") + "]}]");
        AlphaActivity page = openCalled("getSubscribeFragment", null);
        View root = page.getWindow().getDecorView();

        await(() -> shows(root, "王小美"));
        // The slot board asks for deptId 7, the shop the other list requests also carry.
        assertTrue(sent("load_base_time").contains("\"deptId\":7"));

        // Switching is allowed here because resource_check reports one technician.
        root.findViewById(R.id.tv_panel_switch).performClick();
        await(() -> shows(root, "阿强") && shows(root, "王小美"));
        assertTrue(sent("load_base_resource").contains("\"deptId\":7"));
    }

    /** The board by technician whose load the back end answers with an error shows the error state. */
    @Test
    public void aFailedBoardByTechnicianShowsTheErrorState() throws Exception {
        signIn();
        answer("mei/reserve/time/seller/get_reserve_time", "{\"reserveStartTime\":0,\"reserveEndTime\":0}");
        answer("mei/reserve/dashboard/seller/load_base_time", "[]");
        answer("mei/reserve/resource/seller/resource_check", "{\"techCount\":1}");
        // An error body in place of data, to reach the board's failure path.
        answerRaw("mei/reserve/dashboard/seller/load_base_resource", "{\"code\":101,\"message\":\"系统繁忙\"}");
        AlphaActivity page = openCalled("getSubscribeFragment", null);
        View root = page.getWindow().getDecorView();
        // The switch is tapped only after the first load, so it acts on a page that has finished
        // opening.
        await(() -> sent("load_base_time") != null);

        root.findViewById(R.id.tv_panel_switch).performClick();
        await(() -> sent("load_base_resource") != null && shows(root, "加载失败，点击重试"));
    }

    @Test
    public void withoutTechniciansToBookTheBoardStaysBySlot() throws Exception {
        signIn();
        answer("mei/reserve/time/seller/get_reserve_time", "{\"reserveStartTime\":0,\"reserveEndTime\":0}");
        answer("mei/reserve/dashboard/seller/load_base_time", "[]");
        // With no technician to book, the switch must refuse.
        answer("mei/reserve/resource/seller/resource_check", "{\"techCount\":0}");
        AlphaActivity page = openCalled("getSubscribeFragment", null);
        View root = page.getWindow().getDecorView();
        await(() -> sent("load_base_time") != null);

        root.findViewById(R.id.tv_panel_switch).performClick();
        // The check runs first, and a dialog tells the user.
        await(() -> sent("resource_check") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        // The switch stays off and the resource board is never requested.
        assertFalse(root.findViewById(R.id.tv_panel_switch).isSelected());
        assertNull(sent("load_base_resource"));
    }
}
