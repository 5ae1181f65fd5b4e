/*
 * Opens the member page through the router call, answers one member, waits for that member's name,
 * and checks that the list request asked for full members on page 1.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import com.youzan.meiye.core.activity.AlphaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member menu's page (the router's getMemberMasterFragment): the shop's members. */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest extends MemberTestSupport {

    @Test
    public void memberPageListsTheShopsMembers() throws Exception {
        signIn();
        // One member is answered, and that member's name is what the page must show.
        answer("mei/customer/seller/listMemberByFilter", "{\"total\":1,\"page\":1,\"size\":20,\"list\":"
                + "[{\"yzUid\":801,\"name\":\"王小美\",\"mobile\":\"13800000001\",\"levelName\":\"金卡\",\"tradeCount\":3}]}");
        AlphaActivity page = openCalled("getMemberMasterFragment", null);

        await(() -> shows(page.getWindow().getDecorView(), "王小美"));
        String asked = sent("listMemberByFilter");
        // The list request must carry "fullMember":1 and "pageNo":1.
        assertTrue(asked, asked.contains("\"fullMember\":1") && asked.contains("\"pageNo\":1"));
    }
}
