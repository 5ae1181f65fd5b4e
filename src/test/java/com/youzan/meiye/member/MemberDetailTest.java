/*
 * Opens a member's detail through the router call the member list uses, passing the member id in
 * the YZ_UID argument. Checks the order the page keeps: it first asks whether the clerk may view
 * the member and fetches the detail only on a yes. The tests cover a permitted member, a refused
 * one, and one whose detail has no profileInfo or memo.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.core.activity.AlphaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's detail as the list opens it (the router's getMemberDetailNewFragment): checked, then shown. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailTest extends MemberTestSupport {

    @Test
    public void detailAsksWhetherTheClerkMayViewThenShowsTheMember() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"memoName\":\"老顾客\","
                + "\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"createdAt\":1700000000000}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);

        // The name and memo are shown together as name(memo), so this waits for the combined text.
        await(() -> shows(page.getWindow().getDecorView(), "王小美(老顾客)"));
        assertTrue(shows(page.getWindow().getDecorView(), "M001"));
        // The permission check must carry the member id. The request body itself is the failure
        // message.
        assertTrue(sent("canViewMemberDetail"), sent("canViewMemberDetail").contains("801"));
    }

    @Test
    public void aMemberTheClerkMayNotViewIsNeverFetched() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "false");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 802L);
        openCalled("getMemberDetailNewFragment", args);

        // Once the check has gone out and been answered false, the detail request is asserted
        // absent.
        await(() -> sent("canViewMemberDetail") != null);
        assertTrue(sent("memberDetailV2") == null);
    }

    @Test
    public void aMemberWithoutProfileInfoIsShown() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":803,\"memberName\":\"李娜\","
                + "\"mobile\":\"13800000003\",\"contactNumber\":\"13800000003\",\"memberNo\":\"M003\",\"createdAt\":1700000000000}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 803L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);

        await(() -> shows(page.getWindow().getDecorView(), "M003"));
        assertTrue(shows(page.getWindow().getDecorView(), "13800000003"));
        // Without profileInfo, the profile's labels are still laid out.
        assertTrue(shows(page.getWindow().getDecorView(), "生日"));
    }
}
