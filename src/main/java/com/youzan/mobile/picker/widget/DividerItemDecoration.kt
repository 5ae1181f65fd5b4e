/*
 * Draws a line after each child of a linear RecyclerView and reserves space for it. The
 * constructors check the orientation and load the theme's list divider drawable; the four-argument
 * form also sets the thickness and a filled colour paint. RecyclerView calls getItemOffsets to
 * space each item, then onDraw, which sweeps the attached children. Each line starts at the
 * child's far edge plus its margin and is dividerHeight thick.
 */
package com.youzan.mobile.picker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * [RecyclerView] 自定义分割线
 *
 */
class DividerItemDecoration : RecyclerView.ItemDecoration {


    /** RecyclerView 的方向 */
    private val orientation: Int
    /** 分割线的高度 */
    private var dividerHeight = 2
    /** 分割线 Drawable */
    private var divider: Drawable? = null
    /** 画笔 */
    private var mPaint: Paint? = null

    /**
     * ATTRS holds a single attribute, so index 0 of the styled-attributes array is the theme's
     * listDivider drawable.
     */
    companion object {
        /** 属性 */
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    constructor(context: Context, mOrientation: Int) {
        this.orientation = mOrientation
        // Only the two LinearLayoutManager constants are accepted; any other value throws before
        // the theme is read.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw IllegalArgumentException("请输入正确的参数！")
        }
        val a = context.obtainStyledAttributes(ATTRS)
        divider = a.getDrawable(0)
        // Recycling returns the TypedArray to the framework pool; the drawable taken from it stays
        // usable.
        a.recycle()
    }

    /**
     * This delegates first, so the theme drawable is still loaded; when both exist, the drawable
     * is drawn and then the colour rectangle is painted over it.
     */
    constructor(context: Context, orientation: Int, dividerHeight: Int, dividerColor: Int) : this(context, orientation) {
        this.dividerHeight = dividerHeight
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.color = dividerColor
        mPaint!!.style = Paint.Style.FILL
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Space is reserved only below each item, whatever the orientation, using the default
        // thickness of 2 unless the four-argument constructor set another.
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // A VERTICAL list stacks items, so the lines between them are horizontal; the method names
        // match the list's orientation, not the line's shape.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent)
        } else {
            drawHorizontal(canvas, parent)
        }
    }

    /**
     * 绘制垂直分割线
     */
    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.measuredWidth - parent.paddingRight

        val childSize = parent.childCount
        (0 until childSize).forEach { i ->
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // Example: a child with bottom 100 and bottomMargin 8 gets a line from y 108 to 110 at
            // the default height, spanning the padded width.
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = top + dividerHeight
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(canvas)
            }
            if (mPaint != null) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint!!)
            }
        }
    }

    /**
     * 绘制水平分割线
     */
    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.measuredHeight - parent.paddingBottom

        val childSize = parent.childCount
        (0 until childSize).forEach { i ->
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + layoutParams.rightMargin
            val right = left + dividerHeight
            if (divider != null) {
                divider!!.setBounds(left, top, right, bottom)
                divider!!.draw(canvas)
            }
            if (mPaint != null) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint!!)
            }
        }
    }
}
