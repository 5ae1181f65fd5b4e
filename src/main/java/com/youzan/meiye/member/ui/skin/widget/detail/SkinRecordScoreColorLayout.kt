/*
 * Shows five colored blocks as a level scale and outlines the selected block in white.
 * setBlockColors takes its colors from the given list when it has at least five entries; otherwise
 * it uses a string-array resource. It then gives each block a new RoundedBlockDrawable. The
 * drawable paints a rounded rectangle. For a positive border width, it paints a white rectangle
 * first and then the fill color inset by that width, which leaves a white ring.
 */
package com.youzan.meiye.member.ui.skin.widget.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.member.R

class SkinRecordScoreColorLayout : ConstraintLayout {
    /**
     * The position in this array is the index used for both the color and the selection.
     */
    private val blockIds = arrayOf(R.id.block_1, R.id.block_2, R.id.block_3, R.id.block_4, R.id.block_5)
    private val defaultColors: Array<String>

    constructor(context: Context): this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {}

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_skin_score_detail_color_layout, this, true)
        // Default colors are read once, when the view is constructed.
        defaultColors = context!!.resources.getStringArray(R.array.member_skin_record_detail_score_color_default)!!
    }

    fun setBlockColors(selectIdx: Int, list: List<String>?) {
        // A list with fewer than five colors is ignored entirely rather than mixed with the
        // defaults; entries beyond the fifth are never used.
        val colors = if (list != null && list!!.size >= blockIds.size) list!!.toTypedArray() else defaultColors
        val N = blockIds.size
        for (k in 0..N - 1) {
            val blockId = blockIds[k]
            // Only the block whose index equals selectIdx gets a 2px border; an index outside 0–4
            // leaves every block unbordered.
            val selected = if (k == selectIdx) 2f else 0f
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
            // corner radius passed here is 2 pixels.
            findViewById<View>(blockId)!!.setBackground(RoundedBlockDrawable(Color.parseColor(colors[k]), 2, selected))
        }
    }

    class RoundedBlockDrawable(private val bgColor: Int, private val shapeRadius: Int, private val borderWith: Float) : Drawable() {
        private val paint: Paint
        /**
         * Cached on each setBounds call; draw uses it with !!, so bounds must be set before the
         * first draw.
         */
        private var bounds: RectF? = null

        init {
            this.paint = Paint()
            paint.setColor(bgColor)
            paint.setAntiAlias(true)
        }

        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(left, top, right, bottom)
            this.bounds = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }

        override fun draw(canvas: Canvas) {
            // Bounds of 0,0,40,20 with a border of 2 give an inner fill of 2,2,38,18 and a 2px
            // white edge.
            if (borderWith > 0) {
                paint.setColor(Color.WHITE)
                canvas.drawRoundRect(this.bounds!!, shapeRadius.toFloat(), shapeRadius.toFloat(), paint)
                // The fill color is restored after the white pass, so the paint is left in the
                // same state for the next draw.
                paint.setColor(bgColor)
                val l = bounds!!.left + borderWith
                val t = bounds!!.top + borderWith
                val r = bounds!!.right - borderWith
                val b = bounds!!.bottom - borderWith
                canvas.drawRoundRect(RectF(l, t, r, b), shapeRadius.toFloat(), shapeRadius.toFloat(), paint)
            } else {
                canvas.drawRoundRect(this.bounds!!, shapeRadius.toFloat(), shapeRadius.toFloat(), paint)
            }
        }

        override fun setAlpha(alpha: Int) {
            this.paint.setAlpha(alpha)
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            this.paint.setColorFilter(colorFilter)
        }

        override fun getOpacity(): Int {
            // Reported as translucent because the fill color and the alpha set through setAlpha
            // may be partly transparent.
            return PixelFormat.TRANSLUCENT
        }
    }
}
