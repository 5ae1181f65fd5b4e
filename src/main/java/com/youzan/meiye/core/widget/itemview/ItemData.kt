/*
 * A horizontal row view that shows a title, a content text and an optional icon on the right. It
 * inflates its children and then reads the XML attributes, passing each one to the matching public
 * setter, and callers can use the same setters later. Color, size and ems use -1 or non-positive
 * values to mean "keep the layout's value", which is why the attribute defaults are -1. A click on
 * the icon goes to whatever listener is stored at that moment.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.core.R
import kotlin.jvm.JvmOverloads

class ItemData @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    //标题
    private lateinit var mTitleTv: TextView
    //内容
    private lateinit var mContentTv: TextView
    //提示图标
    private lateinit var mRightIconIv: ImageView

    /**
     * Nullable, so the icon does nothing when clicked until a listener is set.
     */
    private var rightIconClickListener: RightIconClickListener? = null

    init {
        // Set before inflating, so the inflated children are laid out in a row.
        orientation = HORIZONTAL
        initView(context, attrs)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        // With attachToRoot set to true, the returned root is this view, and the children are
        // looked up inside it.
        val root = LayoutInflater.from(context).inflate(R.layout.view_layout_item_data, this, true)
        mTitleTv = root.findViewById<TextView>(R.id.itemDataTitleTv)
        mContentTv = root.findViewById<TextView>(R.id.itemDataContentTv)
        mRightIconIv = root.findViewById<ImageView>(R.id.itemDataActionImg)

        // Attributes not present in XML fall back to the defaults below, so the setters leave the
        // layout values unchanged.
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.ItemData)
        val title = a.getString(R.styleable.ItemData_itemDataTitle)
        val content = a.getString(R.styleable.ItemData_itemDataContent)
        val titleColor = a.getColor(R.styleable.ItemData_itemDataTitleColor, -1)
        val contentColor = a.getColor(R.styleable.ItemData_itemDataContentColor, -1)
        val titleSize = a.getDimensionPixelSize(R.styleable.ItemData_itemDataTitleSize, -1)
        val contentSize = a.getDimensionPixelSize(R.styleable.ItemData_itemDataContentSize, -1)
        val showRightIcon = a.getBoolean(R.styleable.ItemData_itemDataShowRightIcon, false)
        val rightDrawable = a.getDrawable(R.styleable.ItemData_itemDataRightDrawable)
        val titleEms = a.getInt(R.styleable.ItemData_itemDataEms, -1)

        setTitleEms(titleEms)
        setTitle(title)
        setContent(content)
        setTitleColor(titleColor)
        setTitleSize(titleSize)
        setContentColor(contentColor)
        setContentSize(contentSize)
        setRightIcon(rightDrawable)
        setRightIconVisibility(showRightIcon)

        // The listener field is read on each click, so a listener set after construction still
        // receives clicks.
        mRightIconIv.setOnClickListener {
            rightIconClickListener?.onRightIconClick(this)
        }

        // Called only after every attribute has been read.
        a.recycle()
    }

    /**
     * 设置标题宽度
     */
    fun setTitleEms(emsInt: Int) {
        // For example, 4 sets both the min and max to 4 ems, fixing the title width; 0 or -1
        // leaves the width as it is.
        if (emsInt > 0) {
            mTitleTv.maxEms = emsInt
            mTitleTv.minEms = emsInt
        }
    }

    /**
     * 内容区域是否多行显示。false为单行显示
     */
    fun setContentMultiLine(multi: Boolean) {
        if (multi) {
            // This branch does not clear an ellipsize set by an earlier single-line call.
            mContentTv.maxLines = Integer.MAX_VALUE
        } else {
            mContentTv.maxLines = 1
            mContentTv.ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun setRightIconVisibility(show: Boolean) {
        mRightIconIv.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightIcon(drawable: Drawable?) {
        // A null drawable keeps the current image instead of clearing it.
        drawable?.let {
            mRightIconIv.setImageDrawable(drawable)
        }
    }

    fun setTitleColor(titleColor: Int) {
        if (titleColor != -1) {
            mTitleTv.setTextColor(titleColor)
        }
    }

    fun setContentColor(contentColor: Int) {
        if (contentColor != -1) {
            mContentTv.setTextColor(contentColor)
        }
    }

    fun setTextIsSelectable(isSelectable: Boolean) {
        mContentTv.setTextIsSelectable(isSelectable)
    }

    fun setTitle(title: String?) {
        mTitleTv.text = title
    }

    fun setContent(content: String?) {
        mContentTv.text = content
    }

    fun setTitleSize(titleSize: Int) {
        if (titleSize != -1) {
            // The value is applied in raw pixels, so 28 means 28 px, not 28 sp.
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        }
    }

    fun setContentSize(contentSize: Int) {
        if (contentSize != -1) {
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize.toFloat())
        }
    }

    fun setRightIconClickListener(listener: RightIconClickListener?) {
        this.rightIconClickListener = listener
    }

    /**
     * The view passed in is the whole ItemData row, not the icon.
     */
    interface RightIconClickListener {
        fun onRightIconClick(view: View?)
    }
}
