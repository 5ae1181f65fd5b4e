/** Stand-in for MPAndroidChart 3.0.x (not served here): the polygons of a radar chart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {
    public RadarData(RadarDataSet... dataSets) {
        super(dataSets);
    }

    public RadarData(List<RadarDataSet> dataSets) {
        super(dataSets);
    }

    /** A radar highlight's x is the axis index. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        RadarDataSet set = getDataSetByIndex(highlight.getDataSetIndex());
        int index = (int) highlight.getX();
        // An out-of-range index gives null here, unlike MPAndroidChart, which throws.
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }
}
