/*
 * Shows a chart highlight as a callout box: a two-ring dot at the point, plus a filled background
 * with a small arrow behind the inflated layout. refreshContent fills the layout from the
 * highlighted entry's list of strings, and its base call comes last so the marker is sized after
 * the text changes. draw asks getOffsetForDrawingAtPoint where the box goes relative to the point,
 * then traces the matching outline with the arrow on the edge facing the point. Views are found
 * through a lazily built id-to-view cache.
 */
package com.youzan.meiye.income.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.view.ContextThemeWrapper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.income.R

class ChartMarkerWithPointView(context: Context) : MarkerView(context, R.layout.view_chart_marker_with_point) {

    /**
     * Vertical gap between point and box, and the base width of the arrow.
     */
    private val arrowSize: Float = DensityUtil.dp2px(context, 8.0).toFloat()
    /**
     * Shortens the arrow so its tip sits arrowSize minus arrowPadding (8dp - 4dp = 4dp) outside
     * the box edge.
     */
    private val arrowPadding: Float = DensityUtil.dp2px(context, 4.0).toFloat()

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        (findCachedView(R.id.detail_layout) as LinearLayout).removeAllViews()

        // entry data: date, first item, then detail lines
        (e?.data as List<String>).forEachIndexed { index, s ->
            when (index) {
                0 -> {
                    val tv = findCachedView(R.id.date_tv) as TextView
                    tv.text = s
                }
                1 -> {
                    val tv = findCachedView(R.id.first_item_tv) as TextView
                    tv.text = s
                }
                else -> (findCachedView(R.id.detail_layout) as LinearLayout).addView(createDetailTextView(s))
            }
        }
        super.refreshContent(e, highlight)
    }

    /**
     * Vertically, a point within height + arrowSize of the top puts the box below the point;
     * otherwise the box goes above it. Horizontally, the box is right-aligned if it would overrun
     * the chart, centred if the point is past half its width, and otherwise starts at the point.
     * With width 200 and chart width 1000: posX 900 gives x -200, posX 300 gives -100, and posX 80
     * gives 0.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        if (posY <= height + arrowSize) {
            offset.y = arrowSize
        } else {
            offset.y = -height.toFloat() - arrowSize
        }

        if (posX > chartView.width - width) {
            offset.x = -width.toFloat()
        } else {
            offset.x = 0f
            if (posX > width / 2) {
                offset.x = -width.toFloat() / 2f
            }
        }

        return offset
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {

        val pointPaint = Paint()
        pointPaint.isAntiAlias = true
        // center point
        val outerRadiusDp = DensityUtil.dp2px(context, 4.0).toFloat()
        val innerRadiusDp = DensityUtil.dp2px(context, 2.0).toFloat()

        pointPaint.color = ResourcesCompat.getColor(resources, R.color.white, null)
        canvas.drawCircle(posX, posY + innerRadiusDp / 2, outerRadiusDp, pointPaint)
        pointPaint.color = ResourcesCompat.getColor(resources, R.color.chart_line_main_color, null)
        canvas.drawCircle(posX, posY + innerRadiusDp / 2, innerRadiusDp, pointPaint)

        // marker
        val markerPaint = Paint()
        markerPaint.style = Paint.Style.FILL
        markerPaint.color = ResourcesCompat.getColor(resources, R.color.chart_marker_bg_color, null)

        // Uses the same offset as the content placement so the background and the text line up.
        val msgOffset = getOffsetForDrawingAtPoint(posX, posY)
        // Saved so that the translate below is undone before returning.
        val saveId = canvas.save()
        val path: Path
        // Box below the point: the outline starts at the top-left corner, with the arrow drawn on
        // the top edge pointing up. The arrow sits at the right corner, the centre or the left
        // corner, matching the horizontal case of getOffsetForDrawingAtPoint.
        if (posY < height + arrowSize) {
            path = Path()
            path.moveTo(0f, 0f)
            if (posX > chartView.width - width) {
                path.lineTo(width - arrowSize, 0f)
                path.lineTo(width.toFloat(), -arrowSize + arrowPadding)
                path.lineTo(width.toFloat(), 0f)
            } else if (posX > width / 2) {
                path.lineTo(width / 2f - arrowSize / 2, 0f)
                path.lineTo(width / 2f, -arrowSize + arrowPadding)
                path.lineTo(width / 2f + arrowSize / 2, 0f)
            } else {
                path.lineTo(0f, -arrowSize + arrowPadding)
                path.lineTo(0 + arrowSize, 0f)
            }
            // Closes the rectangle clockwise back to the top-left corner.
            path.lineTo(width + 0f, 0f)
            path.lineTo(width + 0f, height + 0f)
            path.lineTo(0f, height + 0f)
            path.lineTo(0f, 0f)
            // The path is built in marker-local coordinates, then moved to the box's position on
            // the chart.
            path.offset(msgOffset.x + posX, msgOffset.y + posY)
        } else {
            // Box above the point: the outline goes along the top and right edges, and the arrow
            // points down from the bottom edge at the same three positions.
            path = Path()
            path.moveTo(0f, 0f)
            path.lineTo(width + 0f, 0f)
            path.lineTo(width + 0f, height + 0f)
            if (posX > chartView.width - width) {
                path.lineTo(width.toFloat(), height + arrowSize - arrowPadding)
                path.lineTo(width - arrowSize, height + 0f)
                path.lineTo(0f, height + 0f)
            } else if (posX > width / 2) {
                path.lineTo(width / 2 + arrowSize / 2, height + 0f)
                path.lineTo(width / 2f, height + arrowSize - arrowPadding)
                path.lineTo(width / 2 - arrowSize / 2, height + 0f)
                path.lineTo(0f, height + 0f)
            } else {
                path.lineTo(0 + arrowSize, height + 0f)
                path.lineTo(0f, height + arrowSize - arrowPadding)
                path.lineTo(0f, height + 0f)
            }
            path.lineTo(0f, 0f)
            path.offset(msgOffset.x + posX, msgOffset.y + posY)
        }

        // The background is drawn before translating, so it lies under the layout's content.
        canvas.drawPath(path, markerPaint)

        canvas.translate(msgOffset.x + posX, msgOffset.y + posY)

        // This is View's one-argument draw, not a recursive call to this override; it renders the
        // inflated layout at the translated origin.
        draw(canvas)
        canvas.restoreToCount(saveId)

    }

    private fun createDetailTextView(message: String?): TextView {
        // Each detail row is themed with chartMarkerGreenStyle through a ContextThemeWrapper.
        val tv = TextView(ContextThemeWrapper(context, R.style.chartMarkerGreenStyle))
        tv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tv.text = message
        return tv
    }

    // view cache
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Looks up each id once and reuses the view after that. An id missing from the layout fails at
     * the final non-null assertion.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = findViewById(id)
            viewCache?.put(id, v)
        }
        return v!!
    }
}
