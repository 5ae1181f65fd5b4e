/*
 * A title-and-content row for text options, configured once in init from XML attributes: title and
 * hint text, whether the arrow shows, single or multiple lines, content color and text size. After
 * that, callers only change the content text and arrow visibility through the setters and read the
 * content back with getText.
 */
package com.youzan.meiye.kaidan.car.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.kaidan.R

/**
 * 文本类型选项组件
 */
class CarTextItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {

        setBackgroundResource(R.color.white)
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_car_text_item_layout, this, true)
        val style = context.obtainStyledAttributes(attrs, R.styleable.CarTextItemLayout)
        val hintText = style.getString(R.styleable.CarTextItemLayout_cardTextItemHintText)
        val titleText = style.getString(R.styleable.CarTextItemLayout_cardTextItemTitleText)
        // The arrow is shown unless the XML turns it off, and content is single-line unless
        // cardTextMultLine is true.
        val isShowArrow = style.getBoolean(R.styleable.CarTextItemLayout_cardTextShowArrow, true)
        val isMultLine = style.getBoolean(R.styleable.CarTextItemLayout_cardTextMultLine, false)
        // 0 stands for "not set", so a fully transparent black given in XML is ignored as well.
        // Any other value is applied as the content's text color, not its hint color.
        val hintColor = style.getColor(R.styleable.CarTextItemLayout_cardTextItemHintColor, 0)
        // getDimension returns pixels, which is why both text views are sized with
        // COMPLEX_UNIT_PX; the default is the sp_16 dimension resource.
        val itemTextSize = style.getDimension(R.styleable.CarTextItemLayout_cardTextItemTextSize, context.resources.getDimension(R.dimen.sp_16))
        if (hintColor != 0) {
            findViewById<TextView>(R.id.tv_content).setTextColor(hintColor)
        }
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = titleText
        val tvContent: TextView = findViewById(R.id.tv_content)
        tvContent.hint = hintText
        val ivArrow: ImageView = findViewById(R.id.iv_arrow)
        ivArrow.visibility = if (isShowArrow) View.VISIBLE else View.GONE
        // Single-line mode limits the content to one line ending in an ellipsis; multi-line mode
        // leaves the TextView's own settings untouched.
        if (!isMultLine) {
            findViewById<TextView>(R.id.tv_content).isSingleLine = true
            findViewById<TextView>(R.id.tv_content).maxLines = 1
            findViewById<TextView>(R.id.tv_content).ellipsize = TextUtils.TruncateAt.END
        }
        findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
        findViewById<TextView>(R.id.tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
        style.recycle()
    }

    /**
     * 设置CarTextItemLayout的text字段
     */
    fun setText(content: String?) {
        // Null is shown as empty text, so the hint appears.
        findViewById<TextView>(R.id.tv_content).text = content ?: ""
    }

    /**
     * Returns the displayed text as a String, which is empty rather than null when nothing is set.
     */
    fun getText(): String? {
        return findViewById<TextView>(R.id.tv_content).text.toString()
    }

    /**
     * 设置箭头图标是否可显示
     */
    fun setArrowVisible(isVisible: Boolean) {
        // GONE removes the arrow's space, letting the content take the full width.
        findViewById<ImageView>(R.id.iv_arrow).visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
