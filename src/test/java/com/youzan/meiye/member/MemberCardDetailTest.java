package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.core.activity.AlphaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A member's card from the detail's card entry (getMemberDetailNewFragment): the card list's row opens the card and its rights. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardDetailTest extends MemberTestSupport {

    @Test
    public void aCardRowOpensTheCardWithItsRights() throws Exception {
        signIn();
        // The view check must answer true before the detail is fetched.
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1}");
        answer("mei/card/member/seller/listUserMemberCardDetail", "{\"total\":1,\"page\":1,\"size\":30,\"list\":[{\"cardNo\":\"C9001\",\"cardName\":\"肩颈护理卡\",\"cardType\":1,\"yzUid\":801}]}");
        answer("mei/card/seller/getPersonMemberCardDetail", "{\"cardNo\":\"C9001\",\"cardName\":\"肩颈护理卡\",\"cardType\":1,\"description\":\"到店出示\","
                + "\"normalRightsList\":[{\"goodsName\":\"肩颈推拿\",\"value\":10,\"remainValue\":8}]}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        // M001 showing means the detail has loaded and its card entry can be pressed.
        await(() -> shows(page.getWindow().getDecorView(), "M001"));

        page.findViewById(R.id.memberCardCountBtv).performClick();
        await(() -> row(page.getWindow().getDecorView(), "肩颈护理卡") != null);
        row(page.getWindow().getDecorView(), "肩颈护理卡").performClick();

        // The description and the rights row both come from the one card-detail answer.
        await(() -> shows(page.getWindow().getDecorView(), "到店出示") && shows(page.getWindow().getDecorView(), "肩颈推拿"));
        String asked = sent("getPersonMemberCardDetail");
        // The card request carries both the card number and the member's uid.
        assertTrue(asked, asked.contains("C9001") && asked.contains("801"));
    }
}
