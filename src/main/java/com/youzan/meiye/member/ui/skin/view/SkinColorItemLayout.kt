/*
 * Builds one skin color swatch from XML attributes: skinColorValue gives the color and
 * skinColorTitle gives the text, and the swatch and title are painted from them. Two
 * rounded-rectangle backgrounds come from the nested RoundRectDrawable, one in the attribute color
 * and one in the normal background color. setSelectedItemView then swaps which of the plain swatch
 * and the shadow layout is shown.
 */
package com.youzan.meiye.member.ui.skin.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.youzan.meiye.member.R
import kotlinx.android.synthetic.main.view_member_skin_base_color_item.view.*

class SkinColorItemLayout(context: Context?,
                          attrs: AttributeSet?,
                          defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // Inflation must come first, because the synthetic view accessors below look up children that
    // were inflated into this layout; a missing color attribute falls back to gray.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_member_skin_base_color_item, this, true)
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.SkinColorItemLayout)
        val skinColorInt = typedArray?.getColor(R.styleable.SkinColorItemLayout_skinColorValue, Color.GRAY)
        val skinColorTitle = typedArray?.getString(R.styleable.SkinColorItemLayout_skinColorTitle)

        //背景框图形
        val radius = context.resources.getDimensionPixelSize(R.dimen.dp_2)
        shadow_text.background = RoundRectDrawable(skinColorInt!!, radius)
        shadow_layout.background = RoundRectDrawable(ContextCompat.getColor(context, R.color.base_normal_bg), radius)

        //颜色展示
        skin_color.setBackgroundColor(skinColorInt)
        // A missing title attribute yields null, which is shown as empty text.
        skin_title.text = skinColorTitle?.let { skinColorTitle } ?: let { "" }
    }

    // Selected shows the shadow layout and hides the swatch, and unselected does the reverse, so
    // exactly one of the two is visible.
    fun setSelectedItemView(isSelected: Boolean) {
        if (isSelected) {
            skin_color.visibility = View.GONE
            shadow_layout.visibility = View.VISIBLE
        } else {
            skin_color.visibility = View.VISIBLE
            shadow_layout.visibility = View.GONE
        }
    }

    class RoundRectDrawable(bgColor: Int, shapeRadius: Int) : Drawable() {
        private val radius = shapeRadius
        private var bounds: RectF? = null
        private val paint = Paint()

        init {
            paint.isAntiAlias = true
            paint.color = bgColor
        }

        /**
         * Keeps a float copy of the bounds for drawRoundRect, so the shape follows every size
         * change of the view it backs.
         */
        override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
            super.setBounds(left, top, right, bottom)
            bounds = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        }

        override fun draw(canvas: Canvas) {
            // Nothing is drawn until the bounds have been set at least once.
            bounds?.let { canvas.drawRoundRect(bounds!!, radius.toFloat(), radius.toFloat(), paint) }
        }

        override fun setAlpha(i: Int) {
            paint.alpha = i
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }

    }
}
