/*
 * Draws a rounded shadow behind its single child and sizes itself so the blur has room. The init
 * block reads color, corner radius, blur radius and offsets from XML attributes and hands them to
 * setShadow, which loads them into one fill paint with a shadow layer. onMeasure measures the
 * child from its margins and the shadow size, then makes this view at least the child plus twice
 * the blur radius. onLayout centres the child, and dispatchDraw paints a rounded rectangle over
 * the child's bounds before the child draws on top.
 */
package com.youzan.meiye.ui.shadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import com.youzan.meiye.ui.R
import kotlin.math.max

open class ShadowContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The same paint fills the rounded rectangle and casts the shadow, so the fill color always
     * equals the shadow color.
     */
    private val shadowPaint: Paint = Paint()
    private var shadowRadius: Float = 0f
    private var shadowCornerRadius: Float = 0f
    private var shadowOffsetX: Float = 0f
    private var shadowOffsetY: Float = 0f

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShadowContainer)
        // Any attribute left out of XML reads as 0: a transparent color, square corners, no blur
        // and no offset.
        val shadowColor = a.getColor(R.styleable.ShadowContainer_shadowColor, 0)
        shadowCornerRadius = a.getDimension(R.styleable.ShadowContainer_shadowCornerRadius, 0f)
        shadowRadius = a.getDimension(R.styleable.ShadowContainer_shadowRadius, 0f)
        shadowOffsetX = a.getDimension(R.styleable.ShadowContainer_shadowOffsetX, 0f)
        shadowOffsetY = a.getDimension(R.styleable.ShadowContainer_shadowOffsetY, 0f)
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.isAntiAlias = true
        // Passes the values just read through setShadow so the paint is set up the same way as for
        // a later runtime call.
        setShadow(shadowColor, shadowRadius, shadowCornerRadius, shadowOffsetX, shadowOffsetY)
    }

    fun setShadow(color: Int, shadowRadius: Float, shadowCornerRadius: Float, shadowOffsetX: Float, shadowOffsetY: Float) {
        this.shadowRadius = shadowRadius
        this.shadowOffsetX = shadowOffsetX
        this.shadowCornerRadius = shadowCornerRadius
        this.shadowOffsetY = shadowOffsetY
        shadowPaint.color = color
        // A blur radius of 0 removes the shadow layer, leaving only the plain filled rectangle.
        shadowPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, color)
        // Only a redraw is requested, not a new measure, so a larger shadowRadius set after layout
        // does not grow the space reserved for the blur.
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Shadow layers on shapes are not drawn by hardware-accelerated canvases on older
        // platforms, so the view switches itself to a software layer on its first draw.
        if (layerType != LAYER_TYPE_SOFTWARE) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        // Relies on onMeasure having enforced exactly one child.
        val childView = getChildAt(0)
        val childViewLeft = childView.left.toFloat()
        val childViewRight = childView.right.toFloat()
        val childViewTop = childView.top.toFloat()
        val childViewBottom = childView.bottom.toFloat()

        // The float-coordinate drawRoundRect exists only from API 21; older builds trace the same
        // outline as a path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas?.drawRoundRect(
                    childViewLeft,
                    childViewTop,
                    childViewRight,
                    childViewBottom,
                    shadowCornerRadius,
                    shadowCornerRadius,
                    shadowPaint)
        } else {
            //绘制圆角
            val path = Path()
            //左上角
            path.moveTo(childViewLeft + shadowCornerRadius, childViewTop)
            // The path runs counter-clockwise, and each arc sits in a square of side 2r at its
            // corner. With r = 8 and a child at (10,10)-(110,60), this box is (10,10,26,26) and
            // the arc sweeps from the top (-90) to the left side (180).
            path.arcTo(
                    RectF(
                            childViewLeft,
                            childViewTop,
                            childViewLeft + 2 * shadowCornerRadius,
                            childViewTop + 2 * shadowCornerRadius
                    ), -90f, -90f, false
            )

            //左下角
            path.lineTo(childViewLeft, childViewBottom - shadowCornerRadius)
            // Bottom-left corner, sweeping from the left side (180) to the bottom (90).
            path.arcTo(
                    RectF(
                            childViewLeft, childViewBottom - 2 * shadowCornerRadius,
                            childViewLeft + 2 * shadowCornerRadius,
                            childViewBottom
                    ), 180f, -90f, false
            )
            //右下角
            path.lineTo(childViewRight - shadowCornerRadius, childViewBottom)
            // Bottom-right corner, sweeping from the bottom (90) to the right side (0).
            path.arcTo(
                    RectF(
                            childViewRight - 2 * shadowCornerRadius,
                            childViewBottom - 2 * shadowCornerRadius,
                            childViewRight,
                            childViewBottom
                    ), 90f, -90f, false
            )

            //右上角
            path.lineTo(childViewRight, childViewTop + shadowCornerRadius)
            // Top-right corner, sweeping from the right side (0) back to the top (-90); close then
            // joins it to the starting point.
            path.arcTo(
                    RectF(
                            childViewRight - 2 * shadowCornerRadius,
                            childViewTop,
                            childViewRight,
                            childViewTop + 2 * shadowCornerRadius
                    ), 0f, -90f, false
            )
            path.close()

            canvas?.drawPath(path, shadowPaint)
        }
        // The child is drawn after the shadow so it covers the filled rectangle and only the blur
        // shows around it.
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Throws unless there is exactly one child; layout and drawing read child 0 without
        // checking.
        if (this.childCount != 1) {
            throw IllegalStateException("child view must be 1")
        }
        val child = getChildAt(0)

        // The cast holds because generateLayoutParams and checkLayoutParams make every added child
        // carry ShadowLayoutParams.
        val lp = child.layoutParams as ShadowLayoutParams
        val leftMargin = lp.leftMargin
        val rightMargin = lp.rightMargin
        val topMargin = lp.topMargin
        val bottomMargin = lp.bottomMargin
        //计算
        val childWidth: Int
        val childWidthMode: Int
        when (lp.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                // The child is measured against the space this view got from its own parent, less
                // the child's margins and the shadow.
                childWidth = this.measuredWidth - leftMargin - rightMargin - getShadowTotalWidth()
                childWidthMode = MeasureSpec.EXACTLY
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                // Wrapping children get the space less margins as an upper bound, without the
                // shadow taken off.
                childWidth = this.measuredWidth - leftMargin - rightMargin
                childWidthMode = MeasureSpec.AT_MOST
            }
            else -> {
                // A fixed size is used as is, with no room taken for margins or shadow.
                childWidth = lp.width
                childWidthMode = MeasureSpec.EXACTLY
            }
        }
        val childHeight: Int
        val childHeightMode: Int
        when (lp.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                childHeight = this.measuredHeight - topMargin - bottomMargin - getShadowTotalHeight()
                childHeightMode = MeasureSpec.EXACTLY
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                childHeight = this.measuredHeight - topMargin - bottomMargin
                childHeightMode = MeasureSpec.AT_MOST
            }
            else -> {
                childHeight = lp.height
                childHeightMode = MeasureSpec.EXACTLY
            }
        }
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, childWidthMode)
        // When this view's parent leaves the height unspecified, as a scrolling parent does, a
        // wrapping or matching child is also left unspecified and picks its own height, instead of
        // getting one derived from this view's provisional height.
        val childHeightSpec = if (lp.height < 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        else MeasureSpec.makeMeasureSpec(childHeight, childHeightMode)

        // measureChild treats these specs as this view's available space and applies the child's
        // own width and height and this view's padding to them once more.
        measureChild(child, childWidthSpec, childHeightSpec)

        val widthSpecModel = MeasureSpec.getMode(widthMeasureSpec)
        val heightSpecModel = MeasureSpec.getMode(heightMeasureSpec)

        var shadowParentWidth = this.measuredWidth
        var shadowParentHeight = this.measuredHeight
        val childWidthSize = child.measuredWidth
        val childHeightSize = child.measuredHeight

        // When wrapping, this view's size becomes the child plus margins.
        if (widthSpecModel == MeasureSpec.AT_MOST) {
            shadowParentWidth = childWidthSize + rightMargin + leftMargin
        }

        if (heightSpecModel == MeasureSpec.AT_MOST) {
            shadowParentHeight = childHeightSize + topMargin + bottomMargin
        }
        // Margins and shadow do not add; the larger wins. A 100-wide child with margins of 4 and 4
        // and shadowRadius 8 gives max(116, 108) = 116.
        shadowParentWidth = max(getShadowTotalWidth() + childWidthSize, shadowParentWidth)
        shadowParentHeight = max(getShadowTotalHeight() + childHeightSize, shadowParentHeight)
        if (shadowParentHeight != this.measuredHeight || shadowParentWidth != this.measuredWidth) {
            setMeasuredDimension(shadowParentWidth, shadowParentHeight)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val child = getChildAt(0)
        val parentWidth = this.measuredWidth
        val parentHeight = this.measuredHeight
        val childWidth = child.measuredWidth
        val childHeight = child.measuredHeight
        // The child is centred, so margins only affect the size, not the position. With a width of
        // 116 and a child of 100, the child spans 8 to 108.
        val left = (parentWidth - childWidth) / 2
        val top = (parentHeight - childHeight) / 2
        val right = (parentWidth + childWidth) / 2
        val bottom = (parentHeight + childHeight) / 2

        child.layout(left, top, right, bottom)
    }

    private fun getShadowTotalWidth(): Int {
        // The blur radius is counted once per side. Offsets are not included, so a large offset
        // shifts the shadow toward one edge of the reserved space.
        return (2 * shadowRadius).toInt()
    }

    private fun getShadowTotalHeight(): Int {
        return (2 * shadowRadius).toInt()
    }

    /**
     * Built from XML attributes, so layout_margin values written in XML reach the child's
     * parameters.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return ShadowLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        // addView passes parameters here when checkLayoutParams rejects them, and only their width
        // and height are carried over.
        return ShadowLayoutParams(p)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        // Children added without parameters wrap their content on both axes and have zero margins.
        return ShadowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is ShadowLayoutParams
    }

    /**
     * Marks a child's parameters as belonging to this container and adds margins; it declares no
     * fields of its own.
     */
    class ShadowLayoutParams : MarginLayoutParams {
        internal constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        internal constructor(width: Int, height: Int) : super(width, height)

        internal constructor(source: LayoutParams) : super(source)

        internal constructor(source: MarginLayoutParams) : super(source)
    }

}
