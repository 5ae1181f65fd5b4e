/*
 * Draws a circular progress ring: a full background circle in bgColor, then a clockwise arc from
 * the top whose sweep follows percent. Styling comes from XML attributes read once in init, and
 * the arc is painted either in a solid progressColor or with a vertical gradient built in
 * onSizeChanged. A single Paint is reused for both passes, so its shader and color are reset
 * before each one. setPercent and setProgressColor store the value and call invalidate to trigger
 * onDraw again.
 */
package com.youzan.meiye.ui.bar

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.youzan.meiye.ui.R

/**
 * 圆形进度条
 */

class CircleBarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object

    private val paint: Paint
    private var arcRect: RectF? = null
    private var gradient: LinearGradient? = null
    private var bgColor: Int = 0
    /**
     * Divisor of the radius that gives the stroke width; it defaults to 8, so a 200px-wide view
     * has a 100px radius and a 12.5px stroke.
     */
    private var radiusRatio: Int = 0
    private var isGradient: Boolean = false
    private var startColor: Int = 0
    private var endColor: Int = 0

    private var percent: Float = 0f

    fun setPercent(percent: Float) {
        this.percent = percent
        invalidate()
    }

    private var progressColor: Int = 0

    fun setProgressColor(progressColor: Int) {
        // A solid color replaces the gradient from here on, because onDraw checks isGradient
        // before choosing between shader and color.
        isGradient = false
        this.progressColor = progressColor
        invalidate()
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView)

        bgColor = typedArray.getColor(R.styleable.CircleBarView_circleBgColor,
                ContextCompat.getColor(context, R.color.line_checkbox_color))
        progressColor = typedArray.getColor(R.styleable.CircleBarView_circleProgressColor,
                ContextCompat.getColor(context, R.color.theme_positive))
        radiusRatio = typedArray.getInt(R.styleable.CircleBarView_circleRadiusRatio, 8)
        isGradient = typedArray.getBoolean(R.styleable.CircleBarView_circleIsGradient, false)
        startColor = typedArray.getColor(R.styleable.CircleBarView_circleStartColor,
                ContextCompat.getColor(context, R.color.alpha_10_black))
        endColor = typedArray.getColor(R.styleable.CircleBarView_circleEndColor,
                ContextCompat.getColor(context, R.color.alpha_50_black))

        typedArray.recycle()

        paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs top to bottom at x = width, blending startColor into endColor along the view's
        // height.
        gradient = LinearGradient(width.toFloat(), 0f,
                width.toFloat(), height.toFloat(),
                startColor, endColor, Shader.TileMode.MIRROR)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The center and radius both come from width alone, so the ring is centered at (radius,
        // radius) whatever the height is.
        val radius = (width / 2).toFloat()
        val strokeWidth = radius / radiusRatio

        // The shader is cleared so that a gradient set during the previous arc pass does not tint
        // the background circle.
        paint.shader = null
        paint.strokeWidth = strokeWidth
        paint.color = bgColor
        // The circle is inset by half the stroke so the stroke stays inside the view: with a
        // radius of 100 and a stroke of 12.5, it is drawn at radius 93.75.
        canvas?.drawCircle(radius, radius, radius - strokeWidth / 2f, paint)

        if (arcRect == null) {
            // The rect is built once from the first draw's sizes: for a width of 200 and a stroke
            // of 12.5, it spans 6.25 to 193.75 on both axes.
            arcRect = RectF(strokeWidth / 2f, strokeWidth / 2f, radius * 2f - strokeWidth / 2f, radius * 2f - strokeWidth / 2f)
        }

        if (isGradient) {
            paint.shader = gradient
        } else {
            paint.color = progressColor
        }
        // percent is 0..100, one percent is 3.6 degrees
        canvas?.drawArc(arcRect!!, -90f, percent * 3.6f, false, paint)
    }

}
