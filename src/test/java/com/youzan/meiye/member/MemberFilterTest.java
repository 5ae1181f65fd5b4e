/*
 * Opens the member page, opens its filter panel, and picks one level in the nested level-picker
 * dialog. It then confirms the filter and checks that the new member-list request carries that
 * level's id. The dialog helper searches nested fragment managers, because the two dialogs can sit
 * in fragments inside the page.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.ui.list.filter.MemberFilterDialog;
import com.youzan.meiye.member.ui.list.filter.MemberLevelFilterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filtering the member page (getMemberMasterFragment): the filter panel's level picker narrows the list to one level. */
@RunWith(RobolectricTestRunner.class)
public class MemberFilterTest extends MemberTestSupport {

    @Test
    public void aLevelPickedInTheFilterAsksForThatLevelsMembers() throws Exception {
        signIn();
        answer("mei/customer/seller/listMemberByFilter", "{\"total\":1,\"page\":1,\"size\":20,\"list\":"
                + "[{\"yzUid\":801,\"name\":\"王小美\",\"mobile\":\"13800000001\",\"levelName\":\"金卡\"}]}");
        // 银卡 is level 31 and 金卡 is level 32, so picking "金卡" must send levelId 32.
        answer("mei/member/level/seller/listLevelSetting", "[{\"levelName\":\"银卡\",\"levelId\":31},{\"levelName\":\"金卡\",\"levelId\":32}]");
        AlphaActivity page = openCalled("getMemberMasterFragment", null);
        // Waiting until the first member is shown means the first list request has been made
        // before the filter is used.
        await(() -> shows(page.getWindow().getDecorView(), "王小美"));

        page.findViewById(R.id.tv_customer_filter).performClick();
        await(() -> dialog(page.getSupportFragmentManager(), MemberFilterDialog.class) != null);
        View filter = dialog(page.getSupportFragmentManager(), MemberFilterDialog.class);
        // The level row's action button opens the level picker dialog.
        filter.findViewById(R.id.filter_level_item).findViewById(R.id.filter_item_action_btn).performClick();
        await(() -> row(dialog(page.getSupportFragmentManager(), MemberLevelFilterDialog.class), "金卡") != null);
        row(dialog(page.getSupportFragmentManager(), MemberLevelFilterDialog.class), "金卡").performClick();
        // Clearing the recorded requests drops the first list load. Without it, sent could return
        // that earlier body and the check below could pass or fail on the wrong request.
        requests.clear();
        // The filter panel's title-right button confirms the filter, and confirming sends the new
        // list request.
        filter.findViewById(R.id.member_filter_title_bar).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();

        await(() -> sent("listMemberByFilter") != null);
        assertTrue(sent("listMemberByFilter"), sent("listMemberByFilter").contains("\"levelId\":32"));
    }

    /** The view of the shown dialog fragment of the class, in the page or any page inside it. */
    private static View dialog(FragmentManager fm, Class<?> type) {
        // Searches depth first: each fragment that is added is checked for the type, and then its
        // child manager is searched before the next sibling.
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            // A matching fragment whose view does not exist yet is passed over, so callers keep
            // waiting until its view is built.
            if (type.isInstance(f) && f.getView() != null) return f.getView();
            View v = dialog(f.getChildFragmentManager(), type);
            if (v != null) return v;
        }
        return null;
    }
}
