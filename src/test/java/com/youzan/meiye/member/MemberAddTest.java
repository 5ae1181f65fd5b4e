/*
 * Drives the add-member form opened through its route, with a name and mobile typed, against
 * canned level answers. With no levels, submit shows a toast and nothing is sent. With levels, the
 * first level is sent unless one is picked on the level page the form opens. The test checks the
 * typed fields, the level alias and the department in the create request, and that the form closes
 * with a success toast.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.youzan.meiye.core.widget.itemview.ItemCountryCodeEditText;
import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.member.ui.edit.MemberAddActivity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The add-member form (//scrm/member/add, as the work desk and the cart open it). */
@RunWith(RobolectricTestRunner.class)
public class MemberAddTest extends MemberTestSupport {

    @Test
    public void aMemberWithoutALevelIsNotSent() throws Exception {
        signIn();
        // An empty level list leaves the form with no level, and submit must then stop at the
        // toast.
        answer("mei/member/level/seller/listLevelSetting", "[]");
        MemberAddActivity page = formWithNameAndMobile();
        submit(page);

        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择会员等级", ShadowToast.getTextOfLatestToast());
        // sent returning null shows that the create request never left.
        assertNull(sent("createMember"));
    }

    @Test
    public void aFilledFormIsSentWithTheFirstLevelAndClosesTheForm() throws Exception {
        signIn();
        answer("mei/member/level/seller/listLevelSetting", "[{\"levelName\":\"金卡\",\"levelAlias\":\"L_GOLD\",\"levelValue\":1}]");
        answer("mei/customer/seller/createMember", "{\"yzUid\":803,\"memberName\":\"王小美\"}");
        MemberAddActivity page = formWithNameAndMobile();
        // The wait on "金卡" makes sure the first level is shown on the form before submit, so the
        // level is not empty.
        await(() -> shows(page.getWindow().getDecorView(), "金卡")); // the first level, once the levels are in
        submit(page);

        await(() -> sent("createMember") != null);
        String form = sent("createMember");
        // The create body must hold the typed name and mobile, the alias of the first level, and a
        // belongDeptId of 7.
        assertTrue(form, form.contains("\"memberName\":\"王小美\"") && form.contains("\"mobile\":\"13800000001\"")
                && form.contains("\"levelAlias\":\"L_GOLD\"") && form.contains("\"belongDeptId\":7"));
        // page::isFinishing is the wait's condition, so the check on the toast runs only after the
        // form has closed.
        await(page::isFinishing);
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
    }

    /** A level picked on the level page the form opens is sent with the fields typed before it. */
    @Test
    public void theLevelPickedOnTheLevelPageIsSentWithTheTypedFields() throws Exception {
        signIn();
        // Two levels are answered, so picking the second, L_PLATINUM, can be told apart from the
        // default of the first.
        answer("mei/member/level/seller/listLevelSetting", "[{\"levelName\":\"金卡\",\"levelAlias\":\"L_GOLD\",\"levelValue\":1},"
                + "{\"levelName\":\"铂金卡\",\"levelAlias\":\"L_PLATINUM\",\"levelValue\":2}]");
        answer("mei/customer/seller/createMember", "{\"yzUid\":804,\"memberName\":\"王小美\"}");
        MemberAddActivity page = formWithNameAndMobile();

        // Tapping the level field opens the level page, and its rows are found by their text.
        page.findViewById(R.id.member_level_tv).performClick();
        View root = page.getWindow().getDecorView();
        await(() -> row(root, "铂金卡") != null);
        row(root, "铂金卡").performClick();
        // The level page is the fragment in dialog_container, and tapping its title bar's right
        // button confirms the pick.
        Fragment levels = page.getSupportFragmentManager().findFragmentById(com.youzan.meiye.core.R.id.dialog_container);
        levels.getView().findViewById(R.id.member_add_title_layout).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        // When the "铂金卡" row is gone, the level page has closed, so submit acts on the form again.
        await(() -> row(root, "铂金卡") == null);
        submit(page);

        await(() -> sent("createMember") != null);
        String form = sent("createMember");
        assertTrue(form, form.contains("\"memberName\":\"王小美\"") && form.contains("\"mobile\":\"13800000001\"")
                && form.contains("\"levelAlias\":\"L_PLATINUM\""));
    }

    /** The form (opened as the work desk opens it) with a name and a mobile typed, its levels asked for. */
    private MemberAddActivity formWithNameAndMobile() throws Exception {
        Bundle extras = new Bundle();
        // A member_master_add_type of 2 opens the form the way the work desk opens it.
        extras.putInt("member_master_add_type", 2);
        MemberAddActivity page = open("//scrm/member/add", extras, MemberAddActivity.class);
        // The typing waits until the level request has gone out.
        await(() -> sent("listLevelSetting") != null);
        ((ItemEditText) page.findViewById(R.id.member_name_et)).setText("王小美");
        ((ItemCountryCodeEditText) page.findViewById(R.id.member_mobile_et)).setEditText("13800000001");
        return page;
    }

    /** The title bar's submit. */
    private static void submit(MemberAddActivity page) {
        ((CommonTitleLayout) page.findViewById(R.id.member_add_title_layout)).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
    }
}
