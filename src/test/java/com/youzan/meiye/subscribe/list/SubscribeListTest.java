package com.youzan.meiye.subscribe.list;

import com.youzan.meiye.subscribe.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.holder.ServiceHolder;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.subscribe.ui.add.SubscribeAddActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reservation page of the home menu (the router's getSubscribeFragment): its pending, overdue,
 * with-an-order and cancelled tabs each list the shop's reservations of that state; the pending
 * list's filter asks for the range picked, and a search keeps it; the lists hear only their own
 * events on the bus, not what the add form's pickers post there.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeListTest extends MemberTestSupport {

    /**
     * One row with the given orderNo and guest. The item's num 2 is shown as "洗剪吹 x 2".
     */
    private static String rows(String no, String guest) {
        return "{\"code\":200,\"total\":1,\"data\":[{\"orderNo\":\"" + no + "\",\"guestName\":\"" + guest + "\","
                + "\"mobile\":\"13800000001\",\"arriveAt\":1765760400000,\"cancelAt\":1765700000000,\"billedAt\":1765761000000,"
                + "\"reserveItems\":[{\"itemName\":\"洗剪吹\",\"num\":2,\"technicianId\":9,\"technicianName\":\"阿强\"}]}]}";
    }

    @Test
    public void tabsListReservationsByStateAndFilterAsksForTheRange() throws Exception {
        signIn();
        // rows is the whole body, code and total included, so it goes straight into answers.
        answers.put("mei/reserve/seller/search_to_serve_order", rows("R1", "王小美"));
        answers.put("mei/reserve/seller/search_overtime_order", rows("R2", "李过期"));
        answers.put("mei/reserve/seller/search_in_service_reserve", rows("R3", "张开单"));
        answers.put("mei/reserve/seller/search_canceled_order", rows("R4", "赵取消"));
        AlphaActivity page = openCalled("getSubscribeFragment", null);
        View root = page.getWindow().getDecorView();

        // Each tab is awaited before the next is tapped, so every list's own request has been
        // answered.
        root.findViewById(R.id.rb_pending).performClick();
        await(() -> shows(root, "王小美") && shows(root, "洗剪吹 x 2") && shows(root, "阿强"));
        root.findViewById(R.id.rb_overtime).performClick();
        await(() -> shows(root, "李过期"));
        root.findViewById(R.id.rb_has_order).performClick();
        await(() -> shows(root, "张开单"));
        root.findViewById(R.id.rb_cancel).performClick();
        await(() -> shows(root, "赵取消"));
        assertTrue(sent("search_to_serve_order").contains("\"deptId\":7"));

        // the filter belongs to the pending tab: today's reservations only
        root.findViewById(R.id.rb_pending).performClick();
        await(() -> shows(root, "王小美"));
        root.findViewById(R.id.tv_filter).performClick();
        // The latest dialog is the filter the tap just opened.
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.tv_time_today).performClick();
        // Today's range goes out as arriveAtStart in the request's json.
        await(() -> asked("arriveAtStart"));
        assertTrue(shows(root, "筛选: 今天"));

        // a search by phone keeps the range picked
        ClearSearchEditText search = (ClearSearchEditText) root.findViewById(R.id.members_query);
        search.getSearchEditText().setText("13800000001");
        search.onSearchClick(search);
        await(() -> asked("\"keyword\":\"13800000001\""));
        // The keyword and the range must be in the same request, otherwise the search has dropped
        // the filter.
        assertTrue(asked("\"keyword\":\"13800000001\"", "arriveAtStart"));
    }

    @Test
    public void theListStillHearsItsFilterAfterTheAddFormPostsAService() throws Exception {
        signIn();
        answers.put("mei/reserve/seller/search_to_serve_order", rows("R1", "王小美"));
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/reserve/setting/seller/get_setting", "{\"deptId\":7}");
        AlphaActivity page = openCalled("getSubscribeFragment", null);
        View root = page.getWindow().getDecorView();
        root.findViewById(R.id.rb_pending).performClick();
        await(() -> shows(root, "王小美"));

        // the add form from the page's 新增 menu; its service picker answers on the bus
        root.findViewById(R.id.tv_add_subcribe).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.add_subscribe_service) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_subscribe_service).performClick();
        // Robolectric only records the start, so the form is built by hand from that intent.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SubscribeAddActivity.class.getName(), started.getComponent().getClassName());
        SubscribeAddActivity form = Robolectric.buildActivity(SubscribeAddActivity.class, started).setup().visible().get();
        form.findViewById(R.id.item_service_view).performClick();
        ServiceEntity service = new ServiceEntity();
        service.mItemName = "洗剪吹";
        // The list is open on the same bus while the form takes this service.
        answerOnBus(new ServiceHolder(service), () -> shows(form.getWindow().getDecorView(), "洗剪吹"));
        form.finish();

        // The list must still reload on its filter after the form's posting.
        root.findViewById(R.id.tv_filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_today).performClick();
        await(() -> asked("arriveAtStart"));
    }

    /**
     * Whether some pending-list request held all the parts. Not only the latest: a list left by an
     * earlier test hears the filter on the bus too, and its reload may come in last.
     */
    private boolean asked(String... parts) {
        // The request list is filled while the page runs; the lock keeps it from changing while
        // the stream reads it.
        synchronized (requests) {
            // The request body travels in the json query parameter; requests without it never
            // match.
            return requests.stream().map(r -> r.getRequestUrl()).anyMatch(url -> url.encodedPath().endsWith("search_to_serve_order")
                    && url.queryParameter("json") != null && Arrays.stream(parts).allMatch(url.queryParameter("json")::contains));
        }
    }
}
