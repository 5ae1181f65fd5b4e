/*
 * Drives the reservation detail page under Robolectric. After signing in and setting replies for
 * the shop check, the detail load and the update, it opens the detail for reserve number R1001 and
 * waits for the current technician to show. It then delivers another technician on the bus as the
 * picker's answer and saves. Finally it checks that the update request names the same reservation
 * with the new technician, and that the page finishes.
 */
package com.youzan.meiye.subscribe.edit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.member.MemberTestSupport;
import com.youzan.meiye.orderapi.model.staff.TechListEntity;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.subscribe.ui.detail.SubscribeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing a reservation in its detail: another technician from the picker, saved as an update of the same reservation. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeEditTest extends MemberTestSupport {

    @Test
    public void newTechnicianIsSavedAsAnUpdate() throws Exception {
        signIn();
        answer("mei/cert/seller/get_shop_valid_info", "{\"validStatus\":10}");
        answer("mei/reserve/seller/get_detail", SubscribeDetailTest.PENDING);
        answer("mei/reserve/seller/update_reserve", "true");
        Bundle extras = new Bundle();
        extras.putString("reserveNo", "R1001");
        SubscribeDetailActivity page = open("//subscribe/subscribe_detail", extras, SubscribeDetailActivity.class);
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "Tony"));
        // Save starts disabled because nothing has changed yet; it is expected to turn on only
        // once a different technician comes back.
        assertTrue(!root.findViewById(R.id.tv_save).isEnabled());

        // the technician picker (//order/choice_dialog) answers on the bus
        root.findViewById(R.id.item_tech_view).performClick();
        // The picker's result arrives as an intent with action choiceTechAction and a
        // TechListEntity extra (id 66, name Amy). The wait ends only when the name shows and Save
        // is enabled.
        answerOnBus(new Intent(ChoiceEventNames.ChoiceEvents.choiceTechAction).putExtra("choice_result_tech", new TechListEntity(66, "Amy")),
                () -> shows(root, "Amy") && root.findViewById(R.id.tv_save).isEnabled());

        root.findViewById(R.id.tv_save).performClick();
        // The update goes out asynchronously, so the test waits until it has been recorded before
        // reading it.
        await(() -> sent("mei/reserve/seller/update_reserve") != null);
        String update = sent("mei/reserve/seller/update_reserve");
        // The body must name R1001 and technician 66 and also carry item id 31 and an occupy time
        // of 60. The body is the assertion message, so a failure prints what was actually sent.
        assertTrue(update, update.contains("\"reserveOrderNo\":\"R1001\"") && update.contains("\"technicianId\":66")
                && update.contains("\"reserveItemId\":\"31\"") && update.contains("\"occupyTime\":60"));
        // A successful save closes the detail page, so the test waits until it is finishing.
        await(page::isFinishing);
    }
}
