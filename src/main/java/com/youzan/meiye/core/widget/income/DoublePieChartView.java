/*
 * Pair of pie charts, each with a center total and a legend, fed by setBigData and setSmallData
 * through the shared bindChart routine. bindChart writes the total into the center view, turns
 * each PieEntity into a slice sized as a percentage of the total, and rebuilds the legend rows
 * from the same list. Center titles and help texts come from XML attributes in the constructor or
 * from the four center setters.
 */
package com.youzan.meiye.core.widget.income;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.PieEntry;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;

import java.util.ArrayList;
import java.util.List;

public class DoublePieChartView extends ConstraintLayout {

    private Context context ;

    private IncomePieChart bigPieChart;
    private IncomePieChart smallPieChart;
    private LinearLayout bigLegendLayout;
    private LinearLayout smallLegendLayout;
    private BalanceTextView bigCenterView;
    private BalanceTextView smallCenterView;


    public DoublePieChartView(Context context) {
        this(context,null);
    }

    public DoublePieChartView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DoublePieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_double_pie_chart, this, true);
        bigPieChart = (IncomePieChart) view.findViewById(R.id.pie_service_order_big);
        smallPieChart = (IncomePieChart) view.findViewById(R.id.pie_service_order_small);
        bigLegendLayout = (LinearLayout) view.findViewById(R.id.layout_service_order_left_tv);
        smallLegendLayout = (LinearLayout) view.findViewById(R.id.layout_service_order_right_tv);
        bigCenterView = (BalanceTextView) view.findViewById(R.id.big_pie_center_view);
        smallCenterView = (BalanceTextView) view.findViewById(R.id.small_pie_center_view);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoublePieChartView);

        String bigText = typedArray.getString(R.styleable.DoublePieChartView_DoublePieBigText);
        String bigPop = typedArray.getString(R.styleable.DoublePieChartView_DoublePieBigPop);
        String smallText = typedArray.getString(R.styleable.DoublePieChartView_DoublePieSmallText);
        String smallPop = typedArray.getString(R.styleable.DoublePieChartView_DoublePieSmallPop);
        // The attributes are copied into locals before recycle, then applied through the public
        // setters.
        typedArray.recycle();
        setBigCenterText(bigText);
        setBigCenterPopText(bigPop);
        setSmallCenterText(smallText);
        setSmallCenterPopText(smallPop);
    }

    public void setBigData(int valueType, Number total, List<PieEntity> list) {
        bindChart(valueType, total, list, bigPieChart, bigCenterView, bigLegendLayout);
    }

    public void setSmallData(int valueType, Number total, List<PieEntity> list) {
        bindChart(valueType, total, list, smallPieChart, smallCenterView, smallLegendLayout);
    }

    private void bindChart(int valueType, Number total, List<PieEntity> list, IncomePieChart pieChart,
                           BalanceTextView centerTextView, LinearLayout legendLayout) {
        // A null total shows a dash; valueType 1 passes the total through AmountUtil.centsToYuan,
        // and any other type prints it unchanged.
        if(total == null){
            centerTextView.setBalanceAmountText("-");
        }else{
            if (valueType == 1) {
                centerTextView.setBalanceAmountText(AmountUtil.centsToYuan(String.valueOf(total)));
            } else {
                centerTextView.setBalanceAmountText(String.valueOf(total));
            }
        }

        // Touch starts disabled and is enabled only once a slice is added, so a chart with no
        // slices cannot be tapped for a highlight.
        pieChart.setTouchEnabled(false);
        // Old legend rows are removed first, so repeated calls do not pile up rows.
        legendLayout.removeAllViews();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();

        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Slices need a positive total, so a null or zero total gives legend rows but no
                // slices; it also keeps toPercent from dividing by zero.
                if (null != total  && total.longValue() > 0) {
                    pieChart.setTouchEnabled(true);
                    // The PieEntity is attached as entry data so IncomeMarkerView can read its
                    // name, number and value type.
                    entries.add(new PieEntry(toPercent(list.get(i).value, total.longValue()),
                            list.get(i)));
                    colorList.add(ContextCompat.getColor(context, list.get(i).colorRes));
                }
                // A legend row is added for every item, even when no slice is, and only the small
                // chart's rows get the secondary text color.
                legendLayout.addView(createLegendItem(list.get(i),legendLayout == smallLegendLayout));
            }
        }
        pieChart.setPieData(entries, colorList);
        // Clears any highlight left over from the previous data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }
    private float toPercent(Number value, long total) {
        // Long arithmetic truncates before conversion to float; for example, value 1 of total 3
        // gives 100 / 3 = 33, not 33.33, and a null value gives a 0 slice.
        return value == null ? 0 : value.longValue() * 100L / total;
    }

    private ChartTipTextView createLegendItem(PieEntity data,boolean isSubTextColor) {
        ChartTipTextView view = new ChartTipTextView(context);
        // An item with a null value gets the hint color for its point instead of its own color.
        if (data.value == null) {
            view.setPointColor(ContextCompat.getColor(context, R.color.text_hint));
        } else {
            view.setPointColor(ContextCompat.getColor(context, data.colorRes));
        }
        view.setTitleText(data.nameStr);
        view.setPopText(data.popStr);
        view.setBalanceText(data.getNumberStr());
        if(isSubTextColor){
            view.setTextColor(ContextCompat.getColor(context, R.color.text_sub));
        }
        return view;
    }

    public void setBigCenterText(String centerStr){
        bigCenterView.setTitleText(centerStr);
    }

    public void setBigCenterPopText(String popText){
        bigCenterView.setPopText(popText);
    }

    public void setSmallCenterText(String centerStr){
        smallCenterView.setTitleText(centerStr);
    }

    public void setSmallCenterPopText(String popText){
        smallCenterView.setPopText(popText);
    }
}
