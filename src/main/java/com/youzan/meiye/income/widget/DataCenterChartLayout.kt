/*
 * A vertical container with a row of summary items above a DataCenterChartView. Callers add items
 * with addBalanceItem or addTopView, and refreshChart replays the chart's entry animation. init
 * clears the top row, so any children declared for it in the layout are dropped. Both views are
 * resolved through a lazy id cache.
 */
package com.youzan.meiye.income.widget

import android.content.Context
import android.support.v7.view.ContextThemeWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.income.R

class DataCenterChartLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_data_center_chart, this, true)
        clearTopLayout()
    }

    fun clearTopLayout() {
        topLayout.removeAllViews()
    }

    val topLayout: LinearLayout
        get() = findCachedView(R.id.top_info_layout) as LinearLayout

    val chartLayout: DataCenterChartView
        get() = findCachedView(R.id.chart_layout) as DataCenterChartView

    /**
     * BalanceTextView.create must return a view with layout params already set; their height is
     * then fixed to the dp_70 dimension.
     */
    fun addBalanceItem(title: String?, desc: String?) {
        val item = BalanceTextView.create(
                ContextThemeWrapper(context, R.style.dataCenterChartItemThinStyle)
                , title
                , desc
                , null
                , true
                , false
                , false
        )
        val params = item.layoutParams
        params.height = resources.getDimensionPixelSize(R.dimen.dp_70)
        item.layoutParams = params
        addTopView(item)
    }

    fun addTopView(v: View) {
        topLayout.addView(v)
    }

    /**
     * Replays the animation without touching the data.
     */
    fun refreshChart() {
        chartLayout.animateChart()
    }

    // view cache
    private var viewCache : HashMap<Int, View>? = null

    /**
     * Each id is looked up once; a missing id fails at the non-null assertion.
     */
    fun findCachedView(id : Int) : View{
        if (viewCache == null){
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache?.get(id)
        if (v == null){
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v!!
    }
}
