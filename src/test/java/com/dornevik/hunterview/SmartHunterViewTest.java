/*
 * Drives SmartHunterView inside a Robolectric activity. Six items give a three-column grid, and
 * clicks on the fifth cell and then the cancel button reach the two listeners in that order. Four
 * items then switch the same grid to four columns.
 */
package com.dornevik.hunterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartHunterViewTest {

    @Test
    public void picksAnItemAndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHunterView hunter = new SmartHunterView(activity);
        activity.setContentView(hunter);
        List<HunterItem> items = new ArrayList<>();
        for (String name : Arrays.asList("微信", "QQ", "QQ空间", "微博", "短信", "复制链接")) {
            items.add(new HunterItem(0, name, name));
        }
        // Records tags and "cancel" in call order; the whole order is checked at the end.
        final List<Object> picked = new ArrayList<>();
        hunter.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem hunterItem) {
                picked.add(hunterItem.getTag());
            }
        });
        hunter.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancelClicked() {
                picked.add("cancel");
            }
        });

        hunter.setHunterItemList(items);
        // Runs the work the view posted to the main looper, so the grid shows the new items and
        // column count before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) hunter.findViewById(com.youzan.meiyehd.R.id.grid_view);
        assertEquals(3, grid.getNumColumns()); // six items do not fill rows of four
        // Position 4 is the fifth item.
        View cell = grid.getAdapter().getView(4, null, grid);
        assertEquals("短信", ((TextView) cell.findViewById(com.youzan.meiyehd.R.id.hunter_item_title)).getText());
        // Fires the grid's item click, so the item listener records that item's tag.
        grid.performItemClick(cell, 4, 4);
        hunter.findViewById(com.youzan.meiyehd.R.id.btn_cancel).performClick();
        assertEquals(Arrays.<Object>asList("短信", "cancel"), picked);

        // The grid found above is reused, so setHunterItemList must update that same GridView.
        hunter.setHunterItemList(items.subList(0, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getNumColumns());
        hunter.setBtnCancelVisible(false);
        assertEquals(View.GONE, hunter.findViewById(com.youzan.meiyehd.R.id.btn_cancel).getVisibility());
        // assertSame: the adapter returns the list's own objects, not copies.
        assertSame(items.get(3), grid.getAdapter().getItem(3));
    }
}
