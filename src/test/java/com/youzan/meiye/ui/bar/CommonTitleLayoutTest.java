/*
 * Checks how CommonTitleLayout routes taps on its left and right title slots to its back, left and
 * right listeners. Each listener records its call in one list, so both order and count are
 * asserted.
 */
package com.youzan.meiye.ui.bar;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.youzan.meiye.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CommonTitleLayoutTest {

    @Test
    public void leftTapGoesToBackWhileTheArrowShowsElseToLeftUnderAnyOfItsNames() {
        CommonTitleLayout bar = new CommonTitleLayout(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        bar.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBackClick() {
                calls.add("back");
            }
        });
        bar.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftListener() {
            @Override
            public void onBackClick() {
                calls.add("left");
            }
        });
        bar.setTitleRightListener(new CommonTitleLayout.OnRightClickListener() {
            @Override
            public void onTitleRight() {
                calls.add("right");
            }
        });

        // With the left slot untouched, the tap is expected to reach the back listener.
        bar.findViewById(R.id.ui_title_left).performClick();
        // Giving the left slot text changes where the same view's next tap goes: the left listener
        // instead of back.
        bar.setLeftTextView("取消");
        bar.findViewById(R.id.ui_title_left).performClick();
        bar.setRightTextView("保存");
        bar.findViewById(R.id.ui_title_right).performClick();

        // One entry per tap, in tap order; a tap reaching two listeners, or none, would change
        // this string.
        assertEquals("[back, left, right]", calls.toString());
    }
}
