/*
 * Checks FlowLayout's wrapping: four children with margins are measured at an exact width of 100.
 * The test then asserts the total height and each child's top-left position.
 */
package com.youzan.meiye.ui.flowlayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsToANewLineWhenTheNextChildPassesTheRightEdge() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        // Each child takes its width plus the 5 px right margin: 45, 55, 35 and 105 against a 100
        // px line.
        int[] widths = {40, 50, 30, 100};
        for (int width : widths) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width, 20);
            lp.rightMargin = 5;
            layout.addView(new View(layout.getContext()), lp);
        }
        // Width is exact and height unspecified, so the measured height is the sum of the line
        // heights.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // 45 + 55 fill the first line; 35 starts the second; 105 is wider than a line: alone on the third
        assertEquals(60, layout.getMeasuredHeight());
        // Lines are 20 high, giving tops 0, 20 and 40 and a height of 60. The second child starts
        // at 45, right after the first child's margin.
        int[][] expected = {{0, 0}, {45, 0}, {0, 20}, {0, 40}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("left of " + i, expected[i][0], layout.getChildAt(i).getLeft());
            assertEquals("top of " + i, expected[i][1], layout.getChildAt(i).getTop());
        }
    }
}
