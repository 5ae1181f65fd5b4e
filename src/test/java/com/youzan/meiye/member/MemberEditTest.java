/*
 * Edits member 801 from the member detail page and checks what reaches the back end. The tests
 * cover the renamed member from the info form, the base file after a photo is removed, the region
 * text for an area code, the birthday picker closing when the page is recreated, a potential
 * member made a member, and a picked tag being saved. openDetail signs in with the given
 * permission keys, serves the DETAIL template with fullMember filled in, opens the detail and
 * waits for the member number. shown finds the view of a fragment of a given class over the page,
 * and picker narrows that to the tag picker.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.activity.DialogActivity;
import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.member.ui.edit.MemberInfoEditFragment;
import com.youzan.meiye.member.ui.edit.MemberPhotoEditFragment;
import com.youzan.meiye.member.ui.edit.MemberTagPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing a member from the detail (getMemberDetailNewFragment): the info form, the base file, the tags, and turning a potential member into a member. */
@RunWith(RobolectricTestRunner.class)
public class MemberEditTest extends MemberTestSupport {

    /**
     * The template's only %d is fullMember: 1 gives a member and 0 a potential member. The
     * base-file entry with id 31 holds two photo URLs, a.jpg and b.jpg, which the photo test
     * relies on.
     */
    private static final String DETAIL = "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{\"weixin\":\"xm801\"},\"memberNo\":\"M001\","
            + "\"levelAlias\":\"L_GOLD\",\"levelName\":\"金卡\",\"fullMember\":%d,\"baseFileList\":[{\"id\":31,\"name\":\"照片\",\"type\":3,"
            + "\"valueList\":[{\"key\":\"\",\"value\":\"https://img.example/a.jpg\"},{\"key\":\"\",\"value\":\"https://img.example/b.jpg\"}]}]}";

    @Test
    public void theEditFormSendsTheChangedName() throws Exception {
        AlphaActivity page = openDetail(1);
        page.findViewById(R.id.memberTitleLayout).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        // The edit button starts a DialogActivity. Robolectric records started intents without
        // launching them, so the test builds the form from that intent itself.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        DialogActivity form = Robolectric.buildActivity(DialogActivity.class, started).setup().visible().get();

        // The form fills in the name after it loads, so the new name is set only once "王小美" is
        // shown.
        await(() -> form.findViewById(R.id.member_name_et) != null
                && "王小美".equals(((ItemEditText) form.findViewById(R.id.member_name_et)).getText()));
        ((ItemEditText) form.findViewById(R.id.member_name_et)).setText("王美美");
        answer("mei/customer/seller/updateMemberInfo", "true");
        form.findViewById(R.id.member_info_update_title).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();

        await(() -> sent("updateMemberInfo") != null);
        String edit = sent("updateMemberInfo");
        // The update must carry the new name along with the unchanged uid and the level alias from
        // the detail.
        assertTrue(edit, edit.contains("\"memberName\":\"王美美\"") && edit.contains("\"yzUid\":801") && edit.contains("\"levelAlias\":\"L_GOLD\""));
        // A successful update finishes the form.
        await(form::isFinishing);
    }

    @Test
    public void theBaseFileIsSavedWithItsEditedPhotos() throws Exception {
        AlphaActivity page = openDetail(1, "p_Cm2");
        page.findViewById(R.id.member_edit_base_tv).performClick();
        await(() -> shown(page, MemberInfoEditFragment.class) != null);
        // Base-file rows are tagged with their id as a Long. findViewWithTag compares with equals,
        // so 31L matches where an int 31 would not.
        shown(page, MemberInfoEditFragment.class).findViewWithTag(31L).performClick();
        await(() -> shown(page, MemberPhotoEditFragment.class) != null);
        // Closing the first photo removes a.jpg, so the saved body must lack it while keeping
        // b.jpg. Confirming the photo page then returns to the base file.
        View photos = shown(page, MemberPhotoEditFragment.class);
        ((ViewGroup) photos.findViewById(R.id.member_photo_fl)).getChildAt(0).findViewById(R.id.close_iv).performClick();
        photos.findViewById(R.id.member_photo_edit_title_bar).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();
        // The update reply is registered before the base file's save is pressed.
        answer("mei/customer/seller/updateMemberInfo", "true");
        shown(page, MemberInfoEditFragment.class).findViewById(R.id.member_file_edit_title_bar).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();

        await(() -> sent("updateMemberInfo") != null);
        String saved = sent("updateMemberInfo");
        assertTrue(saved, saved.contains("\"yzUid\":801") && saved.contains("b.jpg") && !saved.contains("a.jpg"));
        // The base file closes after saving.
        await(() -> shown(page, MemberInfoEditFragment.class) == null);
    }

    @Test
    public void theBaseFileShowsTheRegionOfTheMembersAreaCode() throws Exception {
        // Inserts areaCode into profileInfo by text replace, so the same template serves this
        // test. The address hint must then show the three region names for that code.
        AlphaActivity page = openDetail(String.format(DETAIL, 1).replace("\"profileInfo\":{", "\"profileInfo\":{\"areaCode\":330110,"), "p_Cm2");
        page.findViewById(R.id.member_edit_base_tv).performClick();
        await(() -> shown(page, MemberInfoEditFragment.class) != null);
        TextView hint = shown(page, MemberInfoEditFragment.class).findViewById(R.id.member_address_item).findViewById(R.id.address_hint);
        await(() -> hint.getText().toString().equals("浙江省 杭州市 余杭区"));
    }

    /** The system recreates the page (a rotation) while the base file's birthday picker is open: the picker it puts back, without the place its date goes, closes. */
    @Test
    public void theBirthdayPickerClosesWhenThePageIsRecreated() throws Exception {
        AlphaActivity page = openDetail(1, "p_Cm2");
        page.findViewById(R.id.member_edit_base_tv).performClick();
        await(() -> shown(page, MemberInfoEditFragment.class) != null);
        shown(page, MemberInfoEditFragment.class).findViewById(R.id.member_birthday_et).performClick();
        // The picker is awaited as the latest dialog and as showing before the page is recreated.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());

        page.recreate();
        // Idling runs the work posted by the recreate, after which no date picker may still be
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.DatePickerDialog && d.isShowing()));
    }

    @Test
    public void aPotentialMemberIsTurnedIntoAMember() throws Exception {
        AlphaActivity page = openDetail(0);
        // With fullMember 0 the upgrade button shows.
        await(() -> page.findViewById(R.id.upLevelBtn).getVisibility() == View.VISIBLE);
        answer("mei/customer/moveToFullMember", "1");
        page.findViewById(R.id.upLevelBtn).performClick();

        await(() -> sent("moveToFullMember") != null);
        // The body must list the member in yzUidSet as [801].
        assertTrue(sent("moveToFullMember"), sent("moveToFullMember").contains("\"yzUidSet\":[801]"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.member_detail_change_member_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTagsPickedForTheMemberAreSaved() throws Exception {
        AlphaActivity page = openDetail(1, "p_Cm2");
        // The member has no tags yet and the shop offers two, so the picker's flow layout ends up
        // with exactly two children.
        answer("mei/member/tag/seller/listUserMemberTag", "{\"total\":0,\"list\":[]}");
        answer("mei/member/tag/seller/listMemberTag", "{\"total\":2,\"list\":[{\"tagId\":11,\"tagName\":\"爱美\"},{\"tagId\":12,\"tagName\":\"敏感肌\"}]}");
        answer("mei/member/tag/seller/saveUserMemberTagBatch", "true");
        page.findViewById(R.id.tv_add_tag).performClick();

        await(() -> picker(page) != null && picker(page).findViewById(R.id.member_tag_picker_flow_layout) != null
                && ((ViewGroup) picker(page).findViewById(R.id.member_tag_picker_flow_layout)).getChildCount() == 2);
        ViewGroup tags = picker(page).findViewById(R.id.member_tag_picker_flow_layout);
        // The second tag is 敏感肌 with tagId 12, so picking it must send tagIdList [12] for user
        // 801.
        assertEquals("敏感肌", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        picker(page).findViewById(R.id.member_tag_picker_title_bar).findViewById(com.youzan.meiye.ui.R.id.ui_title_right).performClick();

        await(() -> sent("saveUserMemberTagBatch") != null);
        String saved = sent("saveUserMemberTagBatch");
        assertTrue(saved, saved.contains("\"tagIdList\":[12]") && saved.contains("\"userIdList\":[801]"));
    }

    /** The view of the tag picker shown over the page. */
    private static View picker(AlphaActivity page) {
        return shown(page, MemberTagPicker.class);
    }

    /** The view of the dialog of that class shown over the page. */
    private static View shown(AlphaActivity page, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the type that has a view. Fragments without
        // one are skipped, and null comes back when none matches, which is what the awaits poll
        // on.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The detail of member 801 (a member or a potential one), in a shop without a member threshold. */
    private AlphaActivity openDetail(int fullMember, String... permKeys) throws Exception {
        return openDetail(String.format(DETAIL, fullMember), permKeys);
    }

    /**
     * Serves the detail with hasMemberThreshold 0 and opens it for uid 801. It waits for M001 so
     * callers act on a loaded page.
     */
    private AlphaActivity openDetail(String detail, String... permKeys) throws Exception {
        signIn(permKeys);
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/member/condition/hasMemberThreshold", "0");
        answer("mei/customer/seller/memberDetailV2", detail);
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        await(() -> shows(page.getWindow().getDecorView(), "M001"));
        return page;
    }
}
