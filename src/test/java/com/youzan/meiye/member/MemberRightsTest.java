package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's rights from the detail (getMemberDetailNewFragment): the usable ones, then the usage records of one. */
@RunWith(RobolectricTestRunner.class)
public class MemberRightsTest extends MemberTestSupport {

    @Test
    public void theUsableRightsListShowsARightAndItsUsageRecords() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "true");
        // totalRights 1 and couldUse 1 agree with the single usable right in the next reply.
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1,\"totalRights\":1}");
        answer("mei/rights_v2/count_member_right", "{\"couldUse\":1,\"overDate\":0,\"used\":0,\"refunded\":0}");
        // The remaining value is the right's value less its uses: 10 - 2 = 8.
        answer("mei/rights_v2/search_with_page", "{\"items\":[{\"rightId\":61,\"rightName\":\"肩颈护理次卡\",\"rightType\":2,"
                + "\"rightValue\":10,\"rightRemainValue\":8,\"totalUsed\":2,\"sourceId\":\"C61\",\"sourceName\":\"肩颈护理卡\",\"sourceType\":1}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        // The record's rightId 61 is the right shown above, and the records request must name it
        // at 229.
        answer("mei/card/seller/listRightsUsedRecord", "{\"items\":[{\"rightId\":61,\"goodsName\":\"肩颈护理\",\"deptName\":\"南京西路店\","
                + "\"orderNo\":\"E88\",\"promotionType\":2,\"promotionValue\":1,\"createdAt\":1700000000000}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        await(() -> shows(page.getWindow().getDecorView(), "M001"));

        page.findViewById(R.id.memberRightsBtv).performClick();
        await(() -> shows(page.getWindow().getDecorView(), "肩颈护理次卡"));
        // The member is named by the uid passed in the page arguments.
        String asked = sent("search_with_page");
        assertTrue(asked, asked.contains("\"yzUid\":801"));

        // A view found by visibility, not by findViewById, so a hidden button with the same id is
        // never the one clicked.
        View detail = shown(page.getWindow().getDecorView(), R.id.show_detail_btn);
        detail.performClick();
        // shows() compares the whole text, so the goods name is not matched by the longer right
        // name already on screen. The two texts together show the records have loaded.
        await(() -> shows(page.getWindow().getDecorView(), "肩颈护理") && shows(page.getWindow().getDecorView(), "南京西路店"));
        assertTrue(sent("listRightsUsedRecord"), sent("listRightsUsedRecord").contains("61"));
    }

    /** The first shown view with the id under the view. */
    private static View shown(View view, int id) {
        // A hidden view hides its whole subtree, so nothing under it is returned. The result is
        // null when no shown view has the id.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
