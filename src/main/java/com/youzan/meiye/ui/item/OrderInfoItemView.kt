/*
 * A LinearLayout row that inflates an index badge, a left title with an optional tag, and right
 * content with an optional label from view_layout_order_info_item_view. The constructor reads the
 * OrderInfoItemView attributes and recycles them, then sends each value through the same public
 * setters that callers use later, with text sizes applied last. Tags and labels hide themselves
 * when their text is empty, and colors of 0 and sizes of 0 or less count as unset. The index and
 * the right label each have styled variants that set background, color and size before delegating
 * to the plain setter. The left and right column widths can be replaced with weight-based params.
 */
package com.youzan.meiye.ui.item

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.res.ResourcesCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.ui.R
import kotlinx.android.synthetic.main.view_layout_order_info_item_view.view.*

/**
 * 【通用信息条目】
 * 列表条目基本形如：
 * 左侧：序号
 * 左侧：头部标题、副标题
 * 右侧：内容label、内容
 * 其中，文本可由【String】、【文本资源id】赋值
 *
 * @see setTextSizes		设置文本大小
 * @see setIndexForNormalText			设置 序号 内容
 * @see setIndexForTagBySolidStyle		设置 序号 为标签，实底样式，文本不可修改样式
 * @see setIndexForTagByStrokeStyle		设置 序号 为标签，线框样式，文本不可修改样式
 *
 * @see setLeftText	                设置左侧标题(主标题)文本内容
 * @see setLeftColor	            设置左侧标题(主标题)文本颜色
 * @see setLeftTag	                设置左侧标题(副标题)文本内容，可为空
 * @see setLeftCenterGravity		单独设置左侧标题的内容在纵向方向居中或者顶部
 *
 *
 * @see setRightText				设置右侧内容(主内容)
 * @see setRightColor				设置右侧内容(主内容)文本颜色
 * @see setRightTagBySolidStyle		设置右侧label(副内容)，里面是文字，可为空，实底样式(底色为红色，文字为白色)
 * @see setRightTagByStrokeStyle	设置右侧label(副内容)，里面是文字，可为空，描边样式(底色为白色，文字为红色，边框为红色)
 *
 * @see setRightTagBySolidStyle		设置右侧标签(副内容)文字内容，实心样式，可为空
 * @see setRightTagByStrokeStyle	设置右侧标签(副内容)文字内容，线框样式，可为空
 *
 * 左右比例：leftPercent
 */
class OrderInfoItemView : LinearLayout {

    constructor(context: Context) : this(context, null, 0) {

    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Set before inflation, so the inflated children are centered vertically within the row.
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_layout_order_info_item_view, this, true)
        val typeArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderInfoItemView)
        val leftTitleText: String? = typeArray.getString(R.styleable.OrderInfoItemView_orderItemTitle)
        val rightContentText: String? = typeArray.getString(R.styleable.OrderInfoItemView_orderItemContent)
        val leftTitleTag: String? = typeArray.getString(R.styleable.OrderInfoItemView_orderItemTitleTag)
        val rightContentTag: String? = typeArray.getString(R.styleable.OrderInfoItemView_orderItemContentTag)
        val leftMultiLine: Boolean = typeArray.getBoolean(R.styleable.OrderInfoItemView_orderItemMultiLineTitle, false)
        val rightMultiLine: Boolean = typeArray.getBoolean(R.styleable.OrderInfoItemView_orderItemMultiLineContent, false)
        val leftTextColor: Int = typeArray.getColor(R.styleable.OrderInfoItemView_orderItemTitleTextColor, 0)
        // The default of -1 marks the size as absent, and setTextSizes skips any value that is not
        // above 0.
        val leftTextSize: Int = typeArray.getDimensionPixelSize(R.styleable.OrderInfoItemView_orderItemTitleTextSize, -1)
        val rightTextColor: Int = typeArray.getColor(R.styleable.OrderInfoItemView_orderItemContentTextColor, 0)
        val rightTextSize: Int = typeArray.getDimensionPixelSize(R.styleable.OrderInfoItemView_orderItemContentTextSize, -1)
        typeArray.recycle()

        // Attribute values go through the public setters, so they follow the same path as runtime
        // calls. A null title gives empty text, and a null tag gives a hidden tag.
        setLeftText(leftTitleText)
        setLeftColor(leftTextColor)
        setLeftMultiLine(leftMultiLine)
        setLeftTag(leftTitleTag)

        setRightText(rightContentText)
        setRightColor(rightTextColor)
        setRightMultiLine(rightMultiLine)
        setRightTag(rightContentTag)

        // Applied last. The left size also resizes the index view, and a later styled-index call
        // replaces that with sp_11.
        setTextSizes(leftTextSize, rightTextSize)
    }

    /**
     * 字体大小
     *
     * @param leftTextSize   左侧字体大小，单位：px
     * @param rightTextSize  右侧字体大小，单位：px
     */
    fun setTextSizes(leftTextSize: Int, rightTextSize: Int) {
        // The left size covers both index and title, so 42 sets both to 42px.
        if (leftTextSize > 0) {
            order_info_item_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
            order_info_item_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        }
        if (rightTextSize > 0) {
            order_info_item_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        }
    }

    fun setIndexForNormalText(content: String?) {
        // INVISIBLE rather than GONE keeps the space the index and its container occupy.
        order_info_item_index.visibility = if (TextUtils.isEmpty(content)) View.INVISIBLE else View.VISIBLE
        order_info_item_index_layout.visibility = if (TextUtils.isEmpty(content)) View.INVISIBLE else View.VISIBLE
        order_info_item_index.text = content
    }

    fun setIndexForTagBySolidStyle(content: String) {
        // Padding, background, color and size are set first and the text last, through
        // setIndexForNormalText, which also handles visibility. Empty content therefore hides the
        // styled badge too.
        val padding = DensityUtil.dpToPx(context, 2.0)
        order_info_item_index.setPadding(padding, padding, padding, padding)
        order_info_item_index.setBackgroundResource(R.drawable.bg_red_solid_small_corners)
        order_info_item_index.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
        order_info_item_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_11).toFloat())
        setIndexForNormalText(content)
    }

    fun setIndexForTagByStrokeStyle(content: String) {
        val padding = DensityUtil.dpToPx(context, 2.0)
        order_info_item_index.setPadding(padding, padding, padding, padding)
        order_info_item_index.setBackgroundResource(R.drawable.bg_red_line)
        order_info_item_index.setTextColor(ResourcesCompat.getColor(resources, R.color.theme_positive, null))
        order_info_item_index.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_11).toFloat())
        setIndexForNormalText(content)
    }

    fun setLeftText(title: String?) {
        order_info_item_title.text = title
    }

    // This is the resource-id overload, which Kotlin picks for Int arguments. A String or null
    // goes to the other overload.
    fun setLeftText(titleRes: Int) {
        order_info_item_title.setText(titleRes)
    }

    fun setLeftColor(titleColor: Int) {
        if (titleColor != 0)
            order_info_item_title.setTextColor(titleColor)
    }

    fun setLeftTag(titleTagStr: String?) {
        // GONE removes the tag from the layout entirely when its text is null or empty.
        order_info_item_title_label.visibility = if (TextUtils.isEmpty(titleTagStr)) View.GONE else View.VISIBLE
        order_info_item_title_label.text = titleTagStr
    }

    /**
     * 设置左侧标题在纵向方向居中或者顶部对齐
     *
     * @param isCenter      是否纵向居中,默认顶部对齐
     */
    fun setLeftCenterGravity(isCenter: Boolean) {
        // Sets left_layout's gravity within this row. setGuideLinePercent replaces these params,
        // so call this after it or the choice is lost.
        val layoutParams = left_layout.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = if (isCenter) Gravity.CENTER_VERTICAL else Gravity.TOP
        left_layout.layoutParams = layoutParams
    }

    private fun setLeftMultiLine(multiLine: Boolean) {
        // singleLine is the inverse of multiLine, and end ellipsizing is set in both cases.
        order_info_item_title.setSingleLine(!multiLine)
        order_info_item_title.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * 设置右侧内容(主内容)
     *
     * @param content      主内容的文字
     */
    fun setRightText(content: CharSequence?) {
        // Takes a CharSequence, so styled text such as spans is kept.
        order_info_item_info.text = content
    }

    fun setRightText(contentRes: Int) {
        order_info_item_info.setText(contentRes)
    }

    /**
     * 将时间戳格式化为日期时间后设置为右侧内容，为空时按 0 处理
     */
    fun setRightTextForDateTime(time: Long?) {
        // Null becomes 0L before formatting with the pattern yyyy-MM-dd HH:mm:ss. The text shown
        // for 0 is whatever DateUtil.formatTimeOrEmpty returns.
        order_info_item_info.text = DateUtil.formatTimeOrEmpty(time ?: 0L, "yyyy-MM-dd HH:mm:ss")
    }

    fun setRightColor(contentColor: Int) {
        if (contentColor != 0)
            order_info_item_info.setTextColor(contentColor)
    }

    /**
     * 右侧的内容label，里面是文字，可为空，实底样式(底色为红色，文字为白色)
     *
     * @param tagContent      副内容的文字
     */
    fun setRightTagBySolidStyle(tagContent: String?) {
        // Visibility and text are set before styling, so the red solid style is applied even when
        // the label ends up hidden.
        setRightTag(tagContent)
        order_info_item_info_label.setBackgroundResource(R.drawable.bg_red_solid)
        order_info_item_info_label.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
    }

    /**
     * 右侧的内容label，里面是文字，可为空，描边样式(底色为白色，文字为红色，边框为红色)
     *
     * @param tagContent      副内容的文字
     */
    fun setRightTagByStrokeStyle(tagContent: String?) {
        setRightTag(tagContent)
        order_info_item_info_label.setBackgroundResource(R.drawable.bg_red_line)
        order_info_item_info_label.setTextColor(ResourcesCompat.getColor(resources, R.color.theme_positive, null))
    }

    /**
     * 右侧的内容label，里面是文字，可为空
     *
     * @param tagContent      副内容的文字
     */
    private fun setRightTag(tagContent: String?) {
        // Private, so callers use a styled variant. The constructor calls it directly, so labels
        // set by attribute keep the layout's own style.
        order_info_item_info_label.visibility = if (TextUtils.isEmpty(tagContent)) View.GONE else View.VISIBLE
        order_info_item_info_label.text = tagContent
    }

    fun setRightMultiLine(multiLine: Boolean) {
        order_info_item_info.setSingleLine(!multiLine)
        order_info_item_info.ellipsize = TextUtils.TruncateAt.END
    }

    fun setGuideLinePercent(leftPercent: Float) {
        // Each weight is the fraction times 10, and the width is 0, so the weights alone split the
        // row. For example, 0.3 gives weights 3 and 7, which is 30% and 70% of the row. A value
        // outside 0 to 1 makes one weight negative.
        var leftLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10f * leftPercent)
        var rightLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10f * (1f - leftPercent))
        // New params drop any gravity or margins that the layout file or setLeftCenterGravity had
        // set.
        left_layout.layoutParams = leftLayoutParams
        right_layout.layoutParams = rightLayoutParams
    }
}
