/*
 * Builds a TitanRecyclerView with a real 480 by 800 measure and layout and checks how its adapter
 * counts positions. A header shifts rows down, yet binding and clicks use data positions. A
 * load-more row and callback appear only while more data is flagged. Drags are simulated with
 * touch events, laying out again after each so the list actually scrolls within the test.
 */
package com.youzan.titan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.ItemClickSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitanAdapterTest {
    private TitanRecyclerView list(Activity activity, TitanAdapter<String> adapter) {
        TitanRecyclerView rv = new TitanRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        // Measuring and laying out by hand makes the list create and bind its rows now, so
        // getChildAt finds them without a frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static TitanAdapter<String> names(List<String> data) {
        return new TitanAdapter<String>(android.R.layout.simple_list_item_1, data) {
            @Override
            public void bindItem(ViewHolder holder, int position, String item) {
                // Each row shows its position and item, e.g. "1:b", so the text proves which data
                // position was bound.
                holder.getTextView(android.R.id.text1).setText(position + ":" + item);
            }
        };
    }

    @Test
    public void rowsBindBelowTheHeaderAndClicksGiveTheDataPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitanAdapter<String> adapter = names(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.addHeaderView(new TextView(activity));
        List<String> clicked = new ArrayList<>();
        TitanRecyclerView rv = list(activity, adapter);
        rv.setOnItemClickListener((ItemClickSupport.OnItemClickListener)
                (parent, view, position, id) -> clicked.add(position + "=" + adapter.getItem(position)));

        // Child 2 is the second data row: child 0 is the header, child 1 is "a" at data position
        // 0, and child 2 is "b" at data position 1.
        View row = rv.getChildAt(2);
        assertEquals("1:b", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        row.performClick();
        rv.getChildAt(0).performClick(); // the header is no item
        assertEquals(Arrays.asList("1=b"), clicked);
    }

    @Test
    public void draggingToTheEndLoadsTheNextPageOnlyWhileMoreAreToCome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) data.add("n" + i);
        TitanAdapter<String> adapter = names(data);
        TitanRecyclerView rv = list(activity, adapter);
        int[] loads = {0};
        rv.setOnLoadMoreListener(() -> loads[0]++);

        rv.setHasMore(true);
        // 60 items plus the load-more row while more data is flagged.
        assertEquals(61, adapter.getItemCount()); // with the load-more row
        drag(rv);
        assertEquals(1, loads[0]);

        adapter.addData(Arrays.asList("n60", "n61"));
        rv.setHasMore(false);
        // With the page added and nothing more to come, the count is 62 items and no extra row.
        assertEquals(62, adapter.getItemCount());
        drag(rv);
        // Still one load: the drag to the end starts none once more data is no longer flagged.
        assertEquals(1, loads[0]);
    }

    /** A slow drag of the list up to its end, released without a fling. */
    private static void drag(TitanRecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        // Press near the bottom, move 90 px to start the drag, then move far past the top so the
        // list scrolls to its end. The release stays at that last y, so it adds no distance.
        float[] ys = {790, 700, -5000, -5000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // A full second between events keeps the drag's speed low, so the release does not
            // fling.
            t += 1000;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 240, ys[i], 0));
            // Laying out after each event lets the scroll, and any load-more row it reveals, take
            // effect before the next event.
            rv.layout(0, 0, 480, 800);
        }
    }
}
