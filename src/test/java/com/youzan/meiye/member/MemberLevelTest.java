/*
 * Launches the member-level container page with two answered levels, each with one right. It taps
 * the second level's row, and then waits for that level's right and its growth value to be shown.
 */
package com.youzan.meiye.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.member.ui.level.MemberLevelContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's member levels (MemberLevelContainerFragment): the list, then a level's rights beside the level names. */
@RunWith(RobolectricTestRunner.class)
public class MemberLevelTest extends MemberTestSupport {

    @Test
    public void aPickedLevelShowsItsRights() throws Exception {
        signIn();
        // Each level has one right, and so the right the page shows tells which level is selected:
        // "专属顾问" belongs only to 金卡.
        answer("mei/member/level/seller/listLevelSetting", "[{\"levelName\":\"银卡\",\"levelAlias\":\"L_S\",\"levelValue\":100,\"totalMember\":12,"
                + "\"levelRightSettingJsonList\":[{\"enable\":1,\"memberRightType\":204,\"name\":\"免费停车\"}]},"
                + "{\"levelName\":\"金卡\",\"levelAlias\":\"L_G\",\"levelValue\":500,\"totalMember\":3,"
                + "\"levelRightSettingJsonList\":[{\"enable\":1,\"memberRightType\":204,\"name\":\"专属顾问\"}]}]");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, MemberLevelContainerFragment.class, null, "", "");
        // The page is made visible as well as set up before any rows are looked up.
        AlphaActivity page = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().visible().get();

        await(() -> row(page.getWindow().getDecorView(), "金卡") != null);
        row(page.getWindow().getDecorView(), "金卡").performClick();

        await(() -> shows(page.getWindow().getDecorView(), "专属顾问"));
        // The levelValue of 500 for 金卡 is expected to be shown as "成长值500".
        await(() -> shows(page.getWindow().getDecorView(), "成长值500"));
    }
}
