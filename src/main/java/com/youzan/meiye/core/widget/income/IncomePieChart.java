/*
 * Draws income shares as a thin, non-rotating ring on an MPAndroidChart pie, with values as
 * percentages and no legend, description, entry labels or center text. The constructor sets up the
 * chart and a marker view that shows on tap. setPieData turns parallel lists of entries and colors
 * into one data set. When there are no entries, it draws a single grey full ring, so the chart
 * never shows its empty state.
 */
package com.youzan.meiye.core.widget.income;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;

import java.util.ArrayList;

public class IncomePieChart extends PieChart {
    private Context context;

    public IncomePieChart(Context context) {
        this(context, null);
    }

    public IncomePieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncomePieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Slice values are turned into percentages of the total, so the single placeholder entry
        // of 100 counts as 100%.
        setUsePercentValues(true);
        getDescription().setEnabled(false);
        setNoDataText("");
        setDrawCenterText(false);
        // The hole takes 80% of the radius, leaving a thin ring. With a transparent hole and no
        // transparent circle, the parent's background shows through the middle.
        setHoleRadius(80f);
        setHighlightPerTapEnabled(true);
        setTransparentCircleRadius(0);
        setRotationEnabled(false);//禁止触摸旋转
        setHoleColor(Color.TRANSPARENT);

        getLegend().setEnabled(false);


        setDrawEntryLabels(false);
        // The marker needs the chart reference so it can place itself inside the chart's bounds
        // when a slice is highlighted.
        IncomeMarkerView markerView = new IncomeMarkerView(context, R.layout.view_income_marker);
        markerView.setChartView(this);
        setMarker(markerView);
    }

    public void setPieData(ArrayList<PieEntry> pieEntrys, ArrayList<Integer> colors) {
        // Null and empty both fall back to one placeholder slice. Any colors passed in are then
        // replaced, so the placeholder always uses the split-line color.
        if (pieEntrys == null || pieEntrys.size() == 0) {
            pieEntrys = new ArrayList<>();
            pieEntrys.add(new PieEntry(100F, new PieEntity()));
            colors = new ArrayList<>();
            colors.add(ContextCompat.getColor(context, R.color.line_list_split_color));
        }
        PieDataSet dataSet = new PieDataSet(pieEntrys, "");
        // The data set picks slice colors by index modulo the list size, so a shorter color list
        // repeats. For example, 3 entries with 2 colors come out as A, B, A.
        dataSet.setColors(colors);
        dataSet.setSliceSpace(0F);
        // A tapped slice moves outward by 5 dp, which shows the highlight enabled in the
        // constructor.
        dataSet.setSelectionShift(5F);

        PieData pieData = new PieData(dataSet);
        pieData.setDrawValues(false);
        pieData.setValueFormatter(new PercentFormatter());
        setData(pieData);
    }
}
