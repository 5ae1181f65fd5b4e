/*
 * Opens member 801's detail, moves to the usable rights and checks them. One test covers a
 * count-card right with its usage records. The others cover a member-price right whose dialog
 * pages its items and closes when the page is recreated. openMemberPriceDialog prepares the
 * detail, the rights and a first page of 20 of 21 items, then opens the dialog. rightItems builds
 * the item pages, itemNames reads the dialog's list back, and shown finds a visible view by id.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.ui.right.MemberRightDialog;
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity;
import com.youzan.titan.HeaderDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A member's rights from the detail (getMemberDetailNewFragment): the usable ones, the usage records of one, the items of a member price. */
@RunWith(RobolectricTestRunner.class)
public class MemberRightsTest extends MemberTestSupport {

    @Test
    public void theUsableRightsListShowsARightAndItsUsageRecords() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1,\"totalRights\":1}");
        // Counts of one usable right, matching the single item on the search page.
        answer("mei/rights_v2/count_member_right", "{\"couldUse\":1,\"overDate\":0,\"used\":0,\"refunded\":0}");
        answer("mei/rights_v2/search_with_page", "{\"items\":[{\"rightId\":61,\"rightName\":\"肩颈护理次卡\",\"rightType\":2,"
                + "\"rightValue\":10,\"rightRemainValue\":8,\"totalUsed\":2,\"sourceId\":\"C61\",\"sourceName\":\"肩颈护理卡\",\"sourceType\":1}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        answer("mei/card/seller/listRightsUsedRecord", "{\"items\":[{\"rightId\":61,\"goodsName\":\"肩颈护理\",\"deptName\":\"南京西路店\","
                + "\"orderNo\":\"E88\",\"promotionType\":2,\"promotionValue\":1,\"createdAt\":1700000000000}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        await(() -> shows(page.getWindow().getDecorView(), "M001"));

        page.findViewById(R.id.memberRightsBtv).performClick();
        await(() -> shows(page.getWindow().getDecorView(), "肩颈护理次卡"));
        // The rights search must be scoped to uid 801.
        String asked = sent("search_with_page");
        assertTrue(asked, asked.contains("\"yzUid\":801"));

        // show_detail_btn is found on the visible right row, and pressing it opens that right's
        // usage records.
        View detail = shown(page.getWindow().getDecorView(), R.id.show_detail_btn);
        detail.performClick();
        await(() -> shows(page.getWindow().getDecorView(), "肩颈护理") && shows(page.getWindow().getDecorView(), "南京西路店"));
        // The usage records request must name rightId 61.
        assertTrue(sent("listRightsUsedRecord"), sent("listRightsUsedRecord").contains("61"));
    }

    @Test
    public void theMemberPriceDialogKeepsItsFirstPageWhenItLoadsTheNext() throws Exception {
        AlphaActivity page = openMemberPriceDialog();
        MemberRightDialog dialog = find(page.getSupportFragmentManager(), MemberRightDialog.class);
        // The next page is a single item, 项目21, still reporting a total of 21.
        answer("mei/rights_v2/member_price/search_goods_with_category", rightItems(21, 21, 21));
        // Calls the dialog's load-more directly rather than scrolling its list.
        dialog.onLoadMore();
        await(() -> itemNames(dialog).contains("项目21"));
        // The request must ask for pageNo 2.
        assertTrue(sent("search_goods_with_category"), sent("search_goods_with_category").contains("\"pageNo\":2"));
        // The list must grow to 21 with 项目1 still first, so the first page is kept and the new
        // item appended.
        assertEquals(21, itemNames(dialog).size());
        assertEquals("项目1", itemNames(dialog).get(0));
    }

    /** The system recreates the page (a rotation) while a member price's items are open: the dialog it puts back, without the place its pick goes (the order the desk would open), closes. */
    @Test
    public void theMemberPriceDialogClosesWhenThePageIsRecreated() throws Exception {
        // The page is recreated while the dialog is open. Idling runs the posted work before the
        // new page's fragments are checked.
        AlphaActivity again = recreate(openMemberPriceDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(again.getSupportFragmentManager(), MemberRightDialog.class));
    }

    /** The member detail's usable rights with a member price (金卡会员价) of 21 items, its dialog open on the first 20. */
    private AlphaActivity openMemberPriceDialog() throws Exception {
        signIn("p_Co0");
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1,\"totalRights\":1}");
        answer("mei/rights_v2/count_member_right", "{\"couldUse\":1,\"overDate\":0,\"used\":0,\"refunded\":0}");
        answer("mei/rights_v2/search_with_page", "{\"items\":[{\"rightId\":62,\"rightName\":\"金卡会员价\",\"rightType\":1,\"subRightsType\":100,"
                + "\"deptId\":7,\"hasMultiItem\":1,\"sourceId\":\"C62\",\"sourceName\":\"金卡\",\"sourceType\":1}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        answer("mei/rights_v2/member_price/list_category_with_user", "[{\"categoryId\":5,\"categoryName\":\"护理\"}]");
        // The first page holds items 1 to 20 of a total of 21, so one more page remains to load.
        answer("mei/rights_v2/member_price/search_goods_with_category", rightItems(1, 20, 21));
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        await(() -> shows(page.getWindow().getDecorView(), "M001"));
        page.findViewById(R.id.memberRightsBtv).performClick();
        await(() -> shows(page.getWindow().getDecorView(), "金卡会员价"));

        // use_right_btn on the member-price row opens the dialog. The dialog counts as ready once
        // its list holds the 20 items.
        shown(page.getWindow().getDecorView(), R.id.use_right_btn).performClick();
        await(() -> find(page.getSupportFragmentManager(), MemberRightDialog.class) != null
                && find(page.getSupportFragmentManager(), MemberRightDialog.class).getView() != null
                && itemNames(find(page.getSupportFragmentManager(), MemberRightDialog.class)).size() == 20);
        return page;
    }

    /** A page of member-price items named 项目from to 项目to, of the total. */
    private static String rightItems(int from, int to, int total) {
        // Items are joined with commas only between entries, and itemId is 900 plus the number.
        // For example, rightItems(1, 20, 21) gives items 901 to 920 named 项目1 to 项目20 with a
        // totalCount of 21. Every page reports page 1 in its paginator.
        StringBuilder items = new StringBuilder();
        for (int i = from; i <= to; i++) {
            if (items.length() > 0) items.append(',');
            items.append("{\"itemId\":").append(900 + i).append(",\"itemName\":\"项目").append(i)
                    .append("\",\"rightType\":3,\"rightValue\":85,\"priceRangeMin\":10000,\"priceRangeMax\":10000}");
        }
        return "{\"items\":[" + items + "],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":" + total + "}}";
    }

    /** The names of the items the dialog's list holds. */
    private static List<String> itemNames(MemberRightDialog dialog) {
        List<String> names = new ArrayList<>();
        // The list's adapter is read as a HeaderDataSource, and each entry is cast to
        // MemberRightItemListEntity. An entry of any other type would throw.
        for (Object item : ((HeaderDataSource<?>) ((RecyclerView) dialog.getView().findViewById(R.id.right_trv)).getAdapter()).getData()) {
            names.add(((MemberRightItemListEntity) item).itemName);
        }
        return names;
    }

    /** The first shown view with the id under the view. */
    private static View shown(View view, int id) {
        // A view that is null or not VISIBLE ends the search along that branch, so views under a
        // hidden parent are never found, even if they are visible themselves.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof android.view.ViewGroup) {
            // Children are searched depth first in index order, and the first match wins.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
