/*
 * A line chart configured once for a read-only trend. It disallows dragging, lets pinch scale only
 * x from 1x to 3x, labels x from a string list, and shows a left y axis from zero with values
 * formatted from cents to yuan. setChartData turns parallel lists into entries: x is the index, y
 * the value and the data the marker's strings. It then either swaps them into the existing data
 * set or builds a new one, and animates. Highlights show a ChartMarkerWithPointView.
 */
package com.youzan.meiye.income.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.income.R

class DataCenterChartView : LineChart {
    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx, attrs, defStyle)

    /**
     * Filled only by setChartData; the data set holds entries and the x formatter reads xLabels.
     */
    private val entries = ArrayList<Entry>()
    private val xLabels = ArrayList<String>()

    /**
     * Runs from the base constructor, before the fields above are set, so configureChart only
     * captures xLabels in a formatter and reads it later.
     */
    override fun init() {
        super.init()
        configureChart()
        invalidate()
    }

    /**
     * entityList must be at least as long as entryList, and xStrList[i] labels entry i. Values
     * [1200, 0, 350] become points (0,1200), (1,0), (2,350).
     */
    fun setChartData(xStrList: List<String>, entryList: List<Long>, entityList:List<List<String>>, listener: OnChartValueSelectedListener? = null) {
        setOnChartValueSelectedListener(listener)

        xLabels.clear()
        entries.clear()

        xLabels.addAll(xStrList)

        entryList.forEachIndexed { index, i ->
            entries.add(Entry(index.toFloat(), i.toFloat(), entityList[index]))
        }

        // Reuses the first data set when one exists, replacing its values and notifying so that
        // axes and ranges are recomputed; otherwise builds the data set once.
        if (data?.dataSetCount ?: 0 > 0) {
            (data?.getDataSetByIndex(0) as LineDataSet).values = entries
            data.notifyDataChanged()
            notifyDataSetChanged()
        } else {
            initDataSet()
        }
        animateChart()
    }

    fun animateChart() {
        // Draws the line in left to right over 1500 ms.
        animateX(1500)
        invalidate()
    }

    // initial settings for data set
    private fun initDataSet() {
        // create a data set and give it a type
        val set1 = LineDataSet(entries, "")
        // Smoothed horizontal bezier curve, filled below in the line colour at alpha 100 of 255.
        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        set1.cubicIntensity = 0.5f
        set1.setDrawFilled(true)

        // No circles here, because the marker draws its own dot at the highlighted point.
        set1.setDrawCircles(false)
        set1.lineWidth = 2f
        set1.setDrawHighlightIndicators(true)
        // Only a dashed black vertical highlight line is drawn.
        set1.setDrawHorizontalHighlightIndicator(false)

        set1.setDrawVerticalHighlightIndicator(true)
        set1.highLightColor = Color.BLACK
        set1.enableDashedHighlightLine(1f, 2f, 0f)

        set1.color = ResourcesCompat.getColor(resources, R.color.chart_line_main_color, null)
        set1.fillColor = set1.color

        set1.fillAlpha = 100

        val lineData = LineData(set1)

        lineData.setValueTextSize(9f)
        // Point values are hidden; the marker shows the details.
        lineData.setDrawValues(false)

        data = lineData
    }

    private fun configureChart() {
        description.isEnabled = false
        setNoDataText(context.getString(R.string.no_data))

        setTouchEnabled(true)

        // Taps highlight points, but dragging neither pans nor moves the highlight.
        setDragEnabled(false)   // no drag, only highlight
        setPinchZoom(false)

        // zoom settings
        setScaleXEnabled(true)
        setScaleYEnabled(false)
        setDoubleTapToZoomEnabled(false)

        setHighlightPerDragEnabled(false)

        val space = DensityUtil.dp2px(context, 8.0).toFloat()
        setExtraOffsets(space, space, space, space)

        val marker = ChartMarkerWithPointView(context)
        marker.setChartView(this)
        setMarker(marker)

        // x scale is clamped between 1 and 3 and y is fixed at 1, matching
        // setScaleYEnabled(false).
        viewPortHandler.setMinMaxScaleX(1f, 3f)
        viewPortHandler.setMinMaxScaleY(1f, 1f)

        setDrawGridBackground(false)

        val legend = legend
        legend.isEnabled = false

        val xAxis = xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // Granularity 1 keeps labels on whole indices, which map to xLabels; at most 10 labels,
        // not forced.
        xAxis.granularity = 1f
        xAxis.setLabelCount(10, false)
        xAxis.textColor = (ResourcesCompat.getColor(resources, R.color.text_sub, null))

        xAxis.isEnabled = true
        // Colour 0 is fully transparent, which hides the axis line.
        xAxis.axisLineColor = 0
        xAxis.setDrawGridLines(false)

        xAxis.valueFormatter = (object : IAxisValueFormatter {
            override fun getFormattedValue(value: Float, axis: AxisBase): String {
                // Value 2.0 shows xLabels[2]; values outside the list get an empty label.
                return if (value >= 0 && value < xLabels.size) {
                    xLabels[value.toInt()]
                } else {
                    ""
                }
            }

        })

        val yAxisRight = axisRight
        yAxisRight.isEnabled = false

        val yAxisLeft = axisLeft
        yAxisLeft.isEnabled = true
        // Exactly five evenly spaced labels, starting from 0.
        yAxisLeft.setLabelCount(5, true)
        yAxisLeft.textColor = Color.BLACK
        yAxisLeft.axisLineColor = 0
        yAxisLeft.axisMinimum = 0f
        yAxisLeft.setDrawGridLines(true)
        yAxisLeft.gridColor = ResourcesCompat.getColor(resources, R.color.text_sub, null)
        yAxisLeft.enableGridDashedLine(1f, 2f, 0f)
        // y values are treated as cents, truncated to Long and formatted by
        // AmountUtil.centsToYuanTrimmed.
        yAxisLeft.valueFormatter = IAxisValueFormatter { value, _ -> AmountUtil.centsToYuanTrimmed(value.toLong()) }
    }
}
