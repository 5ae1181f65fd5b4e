/*
 * Fills in the new-reservation form by driving its views and answering its pickers on the bus,
 * then checks the body posted to the create path. It also runs EditCheckDataViewModel's technician
 * checks on a bare activity. The form tests drain the main looper with idle after each step that
 * posts work, and answer each picker right after its item is clicked, using a condition that the
 * picked name is shown. The form needs a time before it sends: without one a toast shows and no
 * request goes out. A failed technician lookup leaves an item as it was, while an empty answer
 * clears its technician.
 */
package com.youzan.meiye.subscribe.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.core.holder.ServiceHolder;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.presenter.edit.EditCheckDataViewModel;
import com.youzan.meiye.subscribe.ui.add.SubscribeAddDialogActivity;
import com.youzan.meiye.subscribe.ui.edit.BaseEditSubscribeModuleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A new reservation from the work desk's entry (//subscribe/add_subscribe_dialog): the guest, a service and a
 * technician from the pickers, a time from the shop's free slots; the form goes to the back end.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAddTest extends MemberTestSupport {

    @Test
    public void filledFormCreatesTheReservation() throws Exception {
        signIn();
        long opens = at(1, 9);
        answer("mei/reserve/setting/seller/get_setting", "{\"deptId\":7}");
        // The free window runs from opens to 12 × 3600000 ms later with no unreservable times, so
        // no slot in the list is blocked.
        answer("mei/reserve/time/seller/list_invalid_time_by_date",
                "{\"reserveStartTime\":" + opens + ",\"reserveEndTime\":" + (opens + 12 * 3600000L) + ",\"unreservableTime\":[]}");
        // The lookup names Tony (88), yet the technician picked below is Amy (66), and the posted
        // form must carry 66. The explicit pick wins over the lookup's answer.
        answer("mei/beautytechnician/technicians/get_technicians_by_goods_id", "[{\"techId\":88,\"techName\":\"Tony\"}]");
        answer("mei/reserve/seller/create_reserve", "{\"reserveNo\":\"R2001\"}");
        SubscribeAddDialogActivity page = open("//subscribe/add_subscribe_dialog", new Bundle(), SubscribeAddDialogActivity.class);
        View root = page.getWindow().getDecorView();
        idle();

        ((EditText) root.findViewById(R.id.et_phone).findViewById(R.id.member_phone_et)).setText("13900000005");
        ((EditText) root.findViewById(R.id.et_name).findViewById(R.id.member_phone_et)).setText("王五");

        // the service picker answers on the bus, as the //order/choice_dialog picker does
        root.findViewById(R.id.item_service_view).performClick();
        ServiceEntity service = new ServiceEntity();
        service.mGoodsId = 501;
        service.mSkuId = 601;
        service.mItemName = "洗剪吹";
        service.mOriginPrice = 9900;
        // This duration of 60 is what the form must send as occupyTime 60. The price is set but
        // never asserted.
        service.mServiceDuration = 60;
        // The check view model comes from the form fragment itself, so reading it here sees the
        // same reserve items the form uses.
        EditCheckDataViewModel checks = ViewModelProviders.of(find(page.getSupportFragmentManager(), BaseEditSubscribeModuleFragment.class)).get(EditCheckDataViewModel.class);
        answerOnBus(new ServiceHolder(service), () -> shows(root, "洗剪吹"));
        // the form asks the back end which technicians the service allows; the answer rewrites its items
        await(() -> checks.getReserveItems().getValue() != null);

        root.findViewById(R.id.item_tech_view).performClick();
        TechListEntity tech = new TechListEntity(66, "Amy");
        // The technician picker answers with an intent that carries the chosen TechListEntity
        // under choice_result_tech.
        answerOnBus(new Intent(ChoiceEventNames.ChoiceEvents.choiceTechAction).putExtra("choice_result_tech", tech), () -> shows(root, "Amy"));

        root.findViewById(R.id.tv_begin_date).performClick();
        idle();
        // The time dialog is a fragment found by its tag. The idle above lets it attach before
        // getView is read.
        View dialog = page.getSupportFragmentManager().findFragmentByTag("subscribe_time_slot_dialog").getView();
        RecyclerView slots = dialog.findViewById(R.id.time_slot_time_list);
        await(() -> slots.getAdapter().getItemCount() > 4);
        // Measuring and laying out by hand makes the list bind view holders. Without a layout,
        // findViewHolderForAdapterPosition returns null.
        slots.measure(0, 0);
        slots.layout(0, 0, 800, 2000);
        // The test expects position 4 to start one hour after opening, which the arriveAt check
        // below asserts as opens + 3600000.
        slots.findViewHolderForAdapterPosition(4).itemView.performClick();
        dialog.findViewById(R.id.time_slot_confirm).performClick();
        idle();

        // The title bar's right button submits the form.
        root.findViewById(R.id.subscribe_add_title).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        await(() -> sent("mei/reserve/seller/create_reserve") != null);
        String form = sent("mei/reserve/seller/create_reserve");
        assertTrue(form, form.contains("\"mobile\":\"13900000005\"") && form.contains("\"guestName\":\"王五\""));
        assertTrue(form, form.contains("\"arriveAt\":" + (opens + 3600000L)) && form.contains("\"occupyTime\":60"));
        assertTrue(form, form.contains("\"goodsId\":501") && form.contains("\"technicianId\":66"));
        // A created reservation closes the form, so the test waits for the page to finish.
        await(page::isFinishing);
    }

    @Test
    public void formWithoutATimeIsNotSent() throws Exception {
        signIn();
        answer("mei/reserve/setting/seller/get_setting", "{\"deptId\":7}");
        answer("mei/reserve/seller/create_reserve", "{\"reserveNo\":\"R2002\"}");
        SubscribeAddDialogActivity page = open("//subscribe/add_subscribe_dialog", new Bundle(), SubscribeAddDialogActivity.class);
        View root = page.getWindow().getDecorView();
        idle();
        ((EditText) root.findViewById(R.id.et_phone).findViewById(R.id.member_phone_et)).setText("13900000005");
        ((EditText) root.findViewById(R.id.et_name).findViewById(R.id.member_phone_et)).setText("王五");
        root.findViewById(R.id.item_service_view).performClick();
        ServiceEntity service = new ServiceEntity();
        service.mGoodsId = 501;
        service.mSkuId = 601;
        service.mItemName = "洗剪吹";
        service.mServiceDuration = 60;
        answerOnBus(new ServiceHolder(service), () -> shows(root, "洗剪吹"));

        // Submits with a guest and a service but no time and no picked technician.
        root.findViewById(R.id.subscribe_add_title).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        idle();
        assertTrue("请选择到店时间".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Besides the toast, nothing may reach the create path and the page must stay open.
        assertTrue(sent("mei/reserve/seller/create_reserve") == null && !page.isFinishing());
    }

    @Test
    public void failedTechnicianLookupKeepsTheItemsService() throws Exception {
        signIn();
        // no answer for the lookup: the request fails
        ArrayList<ReserveItem> items = items();
        Boolean[] done = new Boolean[1];
        // Only an emitted value sets done, so a lookup failure that surfaced as an error would
        // leave the wait unmet.
        checks().verifyTechnicians(items).subscribe(result -> done[0] = result);
        await(() -> done[0] != null);
        // The service and technician 88 both stay as they were after the failed lookup.
        assertEquals(501, items.get(0).goodsId);
        assertEquals(88, items.get(0).technicianId);
    }

    @Test
    public void noTechnicianForTheServiceClearsTheItemsTechnician() throws Exception {
        signIn();
        // An empty list means no technician is allowed for the service.
        answer("mei/beautytechnician/technicians/get_technicians_by_goods_id", "[]");
        ArrayList<ReserveItem> items = items();
        Boolean[] done = new Boolean[1];
        checks().checkItemsAvailable(null, 0, 60, items).subscribe(result -> done[0] = result);
        await(() -> done[0] != null);
        // technicianId is reset to 0 because the service allows no technician.
        assertEquals(0, items.get(0).technicianId);
    }

    private static EditCheckDataViewModel checks() {
        // Each call builds a fresh activity, so view models from separate calls share no state.
        return new EditCheckDataViewModel(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /** One item: service 501/601 with technician 88. */
    private static ArrayList<ReserveItem> items() {
        ReserveItem item = new ReserveItem();
        item.goodsId = 501;
        item.skuId = 601;
        item.itemName = "洗剪吹";
        item.technicianId = 88;
        item.technicianName = "Tony";
        ArrayList<ReserveItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }

    /**
     * Runs 20 rounds of main-looper idling with 20 ms sleeps, about 400 ms in all. This gives
     * callbacks posted from other threads time to arrive and run, which a single idle would miss
     * if they are posted after it returns.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
