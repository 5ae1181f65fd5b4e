/*
 * Feeds DoublePieChartView's big and small income charts with PieEntity amounts and reads back
 * what the widget built: the centre total, the legend rows, the PieDataSet slice values and
 * colours, whether touch is on, and the marker of a highlighted slice. The amounts are shown
 * divided by 100, so 30000 reads as "300.00". The second test passes a zero total and checks that
 * a single grey ring is drawn with touch off.
 */
package com.youzan.meiye.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;
import com.youzan.meiye.core.widget.income.DoublePieChartView;
import com.youzan.meiye.core.widget.income.IncomePieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The income charts: shares of the total as slices, legend rows, the marker of a tapped slice. */
@RunWith(RobolectricTestRunner.class)
public class DoublePieChartViewTest {

    @Test
    public void sharesOfTheTotalBecomeSlicesLegendRowsAndTheMarker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoublePieChartView view = new DoublePieChartView(activity);
        view.setBigData(1, 30000L, Arrays.asList(
                new PieEntity(1, R.color.text_link_color, "会员卡", null, 10000L),
                new PieEntity(1, R.color.theme_positive, "现金", null, 20000L)));

        // The centre shows the total of 30000 as 300.00, with two decimals.
        assertEquals("300.00", ((TextView) view.findViewById(R.id.big_pie_center_view).findViewById(R.id.view_item_balance)).getText().toString());
        LinearLayout legend = view.findViewById(R.id.layout_service_order_left_tv);
        // There is one legend row per entity, in the order given, so the cash entity is row 1.
        assertEquals(2, legend.getChildCount());
        assertEquals("现金", ((TextView) legend.getChildAt(1).findViewById(R.id.chart_title_text)).getText().toString());

        IncomePieChart chart = view.findViewById(R.id.pie_service_order_big);
        PieDataSet slices = chart.getData().getDataSet();
        // Each slice is a whole-number percentage of the total: 10000/30000 gives 33 and
        // 20000/30000 gives 66. The two add up to 99, not 100, and the assertions expect these
        // exact values.
        assertEquals(33f, slices.getEntryForIndex(0).getValue(), 0f);
        assertEquals(66f, slices.getEntryForIndex(1).getValue(), 0f);
        // The slice colour is the entity's colour resource, resolved against the activity.
        assertEquals(ContextCompat.getColor(activity, R.color.theme_positive), (int) slices.getColor(1));
        assertTrue(chart.isTouchEnabled());

        // The chart is given a size and drawn onto a 400 by 400 bitmap so that the highlighted
        // slice's marker is laid out and filled before it is read.
        chart.layout(0, 0, 400, 400);
        // Highlight(1, 66f, 0) selects the slice at x index 1 in data set 0 with value 66, which
        // is the cash entity.
        chart.highlightValue(new Highlight(1, 66f, 0));
        chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        View marker = (View) chart.getMarker();
        assertEquals("现金", ((TextView) marker.findViewById(R.id.marker_title)).getText().toString());
        // The marker's content shows the slice's amount of 20000 as 200.00.
        assertTrue(((TextView) marker.findViewById(R.id.marker_content)).getText().toString().contains("200.00"));
    }

    @Test
    public void noTotalShowsAGreyRingAndNoTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoublePieChartView view = new DoublePieChartView(activity);
        // A zero total and a null second argument, with one entity whose amount is 5.
        view.setSmallData(0, null, Collections.singletonList(new PieEntity(R.color.text_link_color, "到店", null, 5)));

        IncomePieChart chart = view.findViewById(R.id.pie_service_order_small);
        PieDataSet slices = chart.getData().getDataSet();
        assertEquals(1, slices.getEntryCount());
        // With no total the single slice fills the whole ring at 100 in the split-line colour,
        // touch is turned off and the centre shows "-".
        assertEquals(100f, slices.getEntryForIndex(0).getValue(), 0f);
        assertEquals(ContextCompat.getColor(activity, R.color.line_list_split_color), (int) slices.getColor(0));
        assertFalse(chart.isTouchEnabled());
        assertEquals("-", ((TextView) view.findViewById(R.id.small_pie_center_view).findViewById(R.id.view_item_balance)).getText().toString());
    }
}
