/*
 * Checks the member card page in two ways. First, through the member detail: the card count opens
 * the card list, and a row opens the card with its description and rights. Second, as a bare
 * container fragment that is told it is visible before it is added, which must still load the card
 * once its view exists. Replies are registered before the page opens, and the waits poll the text
 * shown.
 */
package com.youzan.meiye.member;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import android.support.v4.app.FragmentActivity;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.ui.detail.MemberCardDetailContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A member's card from the detail's card entry (getMemberDetailNewFragment): the card list's row opens the card and its rights. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardDetailTest extends MemberTestSupport {

    @Test
    public void aCardRowOpensTheCardWithItsRights() throws Exception {
        signIn();
        answer("mei/customer/seller/canViewMemberDetail", "true");
        answer("mei/customer/seller/memberDetailV2", "{\"yzUid\":801,\"memberName\":\"王小美\",\"mobile\":\"13800000001\",\"contactNumber\":\"13800000001\",\"profileInfo\":{},\"memberNo\":\"M001\",\"fullMember\":1}");
        answer("mei/card/member/seller/listUserMemberCardDetail", "{\"total\":1,\"page\":1,\"size\":30,\"list\":[{\"cardNo\":\"C9001\",\"cardName\":\"肩颈护理卡\",\"cardType\":1,\"yzUid\":801}]}");
        answer("mei/card/seller/getPersonMemberCardDetail", "{\"cardNo\":\"C9001\",\"cardName\":\"肩颈护理卡\",\"cardType\":1,\"description\":\"到店出示\","
                + "\"normalRightsList\":[{\"goodsName\":\"肩颈推拿\",\"value\":10,\"remainValue\":8}]}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        AlphaActivity page = openCalled("getMemberDetailNewFragment", args);
        // The member number M001 from the detail reply appearing means the detail has loaded, so
        // the card count button can be pressed.
        await(() -> shows(page.getWindow().getDecorView(), "M001"));

        page.findViewById(R.id.memberCardCountBtv).performClick();
        await(() -> row(page.getWindow().getDecorView(), "肩颈护理卡") != null);
        row(page.getWindow().getDecorView(), "肩颈护理卡").performClick();

        // The card's description and its rights' goods name appearing together show that the card
        // detail reply was bound.
        await(() -> shows(page.getWindow().getDecorView(), "到店出示") && shows(page.getWindow().getDecorView(), "肩颈推拿"));
        String asked = sent("getPersonMemberCardDetail");
        // The card detail request must carry both the card number from the list row and the
        // member's uid 801. The body serves as the failure message.
        assertTrue(asked, asked.contains("C9001") && asked.contains("801"));
    }

    @Test
    public void aCardPageMarkedShownBeforeItIsMadeLoadsTheCardOnceMade() throws Exception {
        signIn();
        answer("mei/card/seller/getPersonMemberCardDetail", "{\"cardNo\":\"C9001\",\"cardName\":\"肩颈护理卡\",\"cardType\":1,\"description\":\"到店出示\"}");
        Bundle args = new Bundle();
        args.putLong("YZ_UID", 801L);
        args.putString("CARD_NO", "C9001");
        MemberCardDetailContainerFragment card = new MemberCardDetailContainerFragment();
        card.setArguments(args);
        // as a pager's adapter does for its current page before the page is added
        card.setUserVisibleHint(true);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the activity before setup creates it, so the views made inside a
        // plain FragmentActivity find an AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        // commitNow adds the card at once. The visible hint given earlier must still lead to a
        // load after its view is made, which the description text confirms.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        await(() -> shows(card.getView(), "到店出示"));
    }
}
