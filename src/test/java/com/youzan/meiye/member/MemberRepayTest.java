/*
 * Signs in, opens a member's detail page, and taps the pending-repay figure to reach the member's
 * debt list. It then opens the repay dialog for the one debt, picks repay in full, and confirms.
 * It checks the debt-list and settle request bodies, and that the pay screen starts with the trade
 * order number that settle answered. dialogView finds the repay dialog by its tag, even when it
 * sits in a nested fragment.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.pay.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's debts, from the pending-repay figure of the detail (getMemberDetailNewFragment): repaying one in full goes to the pay screen (//pay/pay). */
@RunWith(RobolectricTestRunner.class)
public class MemberRepayTest extends MemberTestSupport {

    @Test
    public void repayingADebtInFullOpensThePayScreenWithItsTradeOrder() throws Exception {
        signIn("p_Cop0");
        // The debt list is put straight into answers, with the whole body as given, including its
        // code of 200.
        answers.put("mei/debt/list", "{\"code\":200,\"total\":1,\"data\":[{\"deptId\":7,\"deptName\":\"南京西路店\","
                + "\"orderNo\":\"E001\",\"debtNo\":\"D001\",\"debtState\":0,\"debtAmount\":5000,\"pendingPayAmount\":3000,\"repaidAmount\":2000}]}");
        // The tradeOrderNo answered here is what the pay screen must get as order_no.
        answer("mei/repayment/settle", "{\"tradeOrderNo\":\"T9001\"}");
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1,"
                + "\"debtStatistic\":{\"pendingPayAmount\":3000,\"repaidAmount\":2000}}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        // Waiting for the member number "M001" means the detail has loaded before the repay figure
        // is tapped.
        await(() -> shows(page.getWindow().getDecorView(), "M001"));
        page.findViewById(R.id.memberRepayAmountBtv).performClick();

        await(() -> shows(page.getWindow().getDecorView(), "E001"));
        // The debt list is asked for with the member's yzUid of 801 as its keyword and a
        // keywordType of 1.
        assertTrue(sent("debt/list"), sent("debt/list").contains("\"keyword\":801") && sent("debt/list").contains("\"keywordType\":1"));
        page.findViewById(R.id.tv_operate_btn).performClick();
        View[] repay = new View[1];
        // The assignment inside the wait keeps the dialog's view once it is found, so the button
        // taps that follow use it.
        await(() -> (repay[0] = dialogView(page.getSupportFragmentManager(), "debt_list_repay_dialog_fragment")) != null);
        repay[0].findViewById(R.id.repay_pay_total_btn).performClick();
        repay[0].findViewById(R.id.repay_title_right).performClick();

        await(() -> sent("repayment/settle") != null);
        // Repaying in full must send the debt's pendingPayAmount of 3000, which is the debtAmount
        // of 5000 less the 2000 already repaid.
        assertTrue(sent("repayment/settle"), sent("repayment/settle").contains("\"debtNo\":\"D001\"")
                && sent("repayment/settle").contains("\"repayAmount\":3000"));
        // peekNextStartedActivity leaves the intent in place while waiting, so
        // getNextStartedActivity can still take it on the next line.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T9001", started.getStringExtra("order_no"));
    }

    /** The view of the dialog fragment shown under the tag, in the page or any page inside it. */
    private static View dialogView(FragmentManager fm, String tag) {
        // A match in this manager is returned before any child manager is searched. A tagged
        // fragment whose view does not exist yet falls through to the search of its children.
        Fragment found = fm.findFragmentByTag(tag);
        if (found != null && found.getView() != null) return found.getView();
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded()) {
                View v = dialogView(f.getChildFragmentManager(), tag);
                if (v != null) return v;
            }
        }
        return null;
    }
}
