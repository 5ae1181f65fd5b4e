/*
 * Compound title bar that inflates its layout into itself and reads two styleable attributes: the
 * title text and whether to show a bottom split line. The init block applies both through the
 * public setters, which can also be called later to change the title or the line.
 */
package com.youzan.meiye.core.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.youzan.meiye.core.R

class TitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var titleTextView: TextView

    private lateinit var splitLine: View

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_title_layout, this, true)
        titleTextView = contentView.findViewById(R.id.title_tv)
        splitLine = contentView.findViewById(R.id.split_line)
        // With no title attribute the title is null, and with no line attribute the line stays
        // hidden because of the false default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView)
        val text = typedArray.getString(R.styleable.TitleView_titleViewText)
        val showBottomLine = typedArray.getBoolean(R.styleable.TitleView_titleViewShowBottomLine, false)
        setTitleView(text)
        setBottomLineVisible(showBottomLine)
        typedArray.recycle()
    }

    fun setTitleView(title: String?) {
        titleTextView.text = title
    }
    fun setBottomLineVisible(visible:Boolean){
        // GONE rather than INVISIBLE, so a hidden line takes no room in the layout.
        splitLine.visibility = if(visible)View.VISIBLE else View.GONE
    }

}
