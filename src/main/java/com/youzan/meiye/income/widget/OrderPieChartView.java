/*
 * Composite view that inflates a fixed layout and fills it from caller data: four amount labels, a
 * small pie chart, a centre label and a legend column. setTreeData writes the four labels.
 * bindData goes through populateChart, which sets the centre text, builds slices as percentages of
 * the centre total and rebuilds one legend row per entity. The constructor caches every child
 * view, so it must finish before either entry point is called, and each call overwrites what the
 * previous one showed.
 */
package com.youzan.meiye.income.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.PieEntry;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.model.datacenter.chart.PieEntity;
import com.youzan.meiye.core.widget.income.BalanceTextView;
import com.youzan.meiye.core.widget.income.ChartTipTextView;
import com.youzan.meiye.core.widget.income.IncomePieChart;
import com.youzan.meiye.core.model.datacenter.DataOrderPieEntity;
import com.youzan.meiye.datacenterapi.model.dashboard.OrderDTOEntity;
import com.youzan.meiye.income.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OrderPieChartView extends ConstraintLayout {
    private LinearLayout rightLayout;
    private IncomePieChart serviceChart;
    private BalanceTextView totalAmountView;
    private BalanceTextView mainIncomeView;
    private BalanceTextView totalCardView;
    private BalanceTextView totalRechargeView;
    private BalanceTextView centerView;
    private Context mContext;

    public OrderPieChartView(Context context) {
        this(context, null);
    }

    public OrderPieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors funnel here. With attachToRoot true, inflate returns this layout
     * itself, so the lookups below search its new children.
     */
    public OrderPieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_order_pie_chart,
                this, true);
        totalAmountView = (BalanceTextView) view.findViewById(R.id.order_total_amount_tv);
        mainIncomeView = (BalanceTextView) view.findViewById(R.id.order_main_income_tv);
        totalCardView = (BalanceTextView) view.findViewById(R.id.order_total_card_tv);
        totalRechargeView = (BalanceTextView) view.findViewById(R.id.order_total_recharge_tv);
        serviceChart = (IncomePieChart) view.findViewById(R.id.pie_service_order_small);
        rightLayout = (LinearLayout) view.findViewById(R.id.layout_service_order_right_tv);
        centerView = (BalanceTextView) view.findViewById(R.id.small_pie_center_view);
    }

    /**
     * A null entity leaves all four labels unchanged; otherwise each cents field, null included,
     * is formatted by AmountUtil.formatNullableCents.
     */
    public void setTreeData(@Nullable OrderDTOEntity entity) {
        if (entity != null) {
            totalAmountView.setBalanceAmountText(AmountUtil.formatNullableCents(entity.orderAmount));
            mainIncomeView.setBalanceAmountText(AmountUtil.formatNullableCents(entity.revenueAmount));
            totalCardView.setBalanceAmountText(AmountUtil.formatNullableCents(entity.cardSaleAmount));
            totalRechargeView.setBalanceAmountText(AmountUtil.formatNullableCents(entity.rechargeAmount));
        }
    }


    /**
     * Each null field shows "-"; a present one is read as a long count of cents and formatted by
     * AmountUtil.centsToYuanLong. A null entity is ignored, as in the other overload.
     */
    @Deprecated
    public void setTreeData(DataOrderPieEntity entity) {
        if (entity != null) {
            totalAmountView.setBalanceAmountText(entity.orderAmount == null ? "-" : AmountUtil.centsToYuanLong(entity.orderAmount.longValue()));
            mainIncomeView.setBalanceAmountText(entity.chargeAmount == null ? "-" : AmountUtil.centsToYuanLong(entity.chargeAmount.longValue()));
            totalCardView.setBalanceAmountText(entity.serviceItemAmount == null ? "-" : AmountUtil.centsToYuanLong(entity.serviceItemAmount.longValue()));
            totalRechargeView.setBalanceAmountText(entity.cardAmount == null ? "-" : AmountUtil.centsToYuanLong(entity.cardAmount.longValue()));
        }
    }


    public void bindData(int chartAction, Number centerData, List<PieEntity> pieEntityList) {
        populateChart(chartAction, centerData, pieEntityList, serviceChart, centerView, rightLayout);
    }

    /**
     * Slices are built only when centerData is positive, so a null, zero or negative total leaves
     * the chart empty and not touchable, while the legend still lists every entity. Touch starts
     * disabled and the first slice turns it on. The legend is cleared first, so repeated calls do
     * not stack rows. highlightValue(null) drops any highlight left from old data.
     */
    private void populateChart(int chartAction, Number centerData, List<PieEntity> pieEntityList,
                               IncomePieChart pieChart, BalanceTextView centerView, LinearLayout rightLayout) {
        if (centerData == null) {
            centerView.setBalanceAmountText("-");
        } else if (chartAction == 1) {
            centerView.setBalanceAmountText(AmountUtil.centsToYuan(String.valueOf(centerData)));
        } else {
            centerView.setBalanceAmountText(String.valueOf(centerData));
        }

        pieChart.setTouchEnabled(false);
        rightLayout.removeAllViews();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (pieEntityList != null && pieEntityList.size() > 0) {
            for (int i = 0; i < pieEntityList.size(); i++) {
                if (centerData != null && centerData.longValue() > 0) {
                    pieChart.setTouchEnabled(true);
                    // Each slice keeps its PieEntity as entry data, and its colour is added in the
                    // same step, so entries and colors stay index-aligned for setPieData.
                    entries.add(new PieEntry(percentOf(pieEntityList.get(i).value, centerData.longValue()), pieEntityList.get(i)));
                    colors.add(ContextCompat.getColor(mContext, pieEntityList.get(i).colorRes));
                }
                // bindData passes the field itself, so on that path the check is true and every
                // legend row gets the sub-text colour.
                rightLayout.addView(createTipView(pieEntityList.get(i), rightLayout == this.rightLayout));
            }
        }

        pieChart.setPieData(entries, colors);
        pieChart.highlightValue(null);
        pieChart.invalidate();
    }

    /**
     * Integer math divides value*100 by the total before the float conversion, so the fraction is
     * dropped: 333 of 1000 gives 33300/1000 = 33. A null value counts as 0.
     */
    private float percentOf(Number number, long divisor) {
        return number == null ? 0 : number.longValue() * 100 / divisor;
    }

    private ChartTipTextView createTipView(PieEntity entity, boolean isService) {
        ChartTipTextView view = new ChartTipTextView(mContext);
        // An entity with no value gets the hint-coloured dot instead of its own colour.
        if (entity.value == null) {
            view.setPointColor(ContextCompat.getColor(mContext, R.color.text_hint));
        } else {
            view.setPointColor(ContextCompat.getColor(mContext, entity.colorRes));
        }
        view.setTitleText(entity.nameStr);
        view.setPopText(entity.popStr);
        view.setBalanceText(entity.getNumberStr());
        if (isService) {
            view.setTextColor(ContextCompat.getColor(mContext, R.color.text_sub));
        }
        return view;
    }
}
