/*
 * Checks TagFlowLayout's selection rules with three tags where only S starts selected. At a
 * maximum of one, a click moves the selection and the listener reports the new set. At a maximum
 * of two, a further tag is refused once two are selected.
 */
package com.youzan.meiye.ui.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    @Test
    public void singleSelectionMovesAndAMaximumStopsFurtherTags() {
        TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
        final List<Set<Integer>> reported = new ArrayList<>();
        layout.setOnSelectListener(reported::add);
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("S", "M", "L")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(parent.getContext());
                view.setText(s);
                return view;
            }

            @Override
            public boolean isSelected(int position, String s) {
                // Only S is preselected, so child 0 starts selected.
                return "S".equals(s);
            }
        });

        // With a maximum of one, clicking L moves the selection from S to L rather than being
        // refused. The first report is therefore the set of index 2.
        layout.setMaxSelectCount(1);
        layout.getChildAt(2).performClick();
        assertFalse(layout.getChildAt(0).isSelected());
        assertTrue(layout.getChildAt(2).isSelected());
        assertEquals("[2]", reported.get(0).toString());

        // Raising the maximum to two lets S join in click order, giving [2, 0]. M is then refused
        // because two tags are already selected.
        layout.setMaxSelectCount(2);
        layout.getChildAt(0).performClick();
        layout.getChildAt(1).performClick();
        assertEquals("[2, 0]", layout.getSelectedList().toString());
        assertFalse(layout.getChildAt(1).isSelected());
    }
}
