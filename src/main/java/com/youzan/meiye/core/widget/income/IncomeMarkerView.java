/*
 * Chart marker that shows the touched pie slice's name, plus its number and percentage, read from
 * the PieEntity attached to the entry. refreshContent fills the two text views before the base
 * class lays the marker out, and getOffset positions it over the touch point.
 */
package com.youzan.meiye.core.widget.income;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;

import java.math.BigDecimal;

public class IncomeMarkerView extends MarkerView{
    private Context context;
    private TextView contentView;
    private TextView titleView;
    public IncomeMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;
        titleView = (TextView) findViewById(R.id.marker_title);
        contentView = (TextView) findViewById(R.id.marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The dashes remain when the entry is not a PieEntry or carries no PieEntity.
        titleView.setText("-");
        contentView.setText("-");
        if(e instanceof PieEntry){
            PieEntry entry = (PieEntry) e;
            if(entry.getData() != null && entry.getData() instanceof PieEntity){
                PieEntity pieEntity = (PieEntity) entry.getData();
                titleView.setText(pieEntity.nameStr);
                String format ;
                // valueType 1 selects the money format string and any other value selects the
                // number format; both receive the number string and the percent.
                if(pieEntity.valueType == 1){
                    format = context.getString(R.string.income_marker_money_format_str);
                }else{
                    format = context.getString(R.string.income_marker_number_format_str);
                }
                // When built by DoublePieChartView, the entry value is already a whole percentage,
                // so 33 becomes 33.0 after rounding half up to one decimal.
                BigDecimal percent = new BigDecimal(entry.getValue());
                contentView.setText(String.format(format,pieEntity.getNumberStr(),percent.setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
            }
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // above the touch point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
