/*
 * A vertical remark-entry block: the constructor inflates a title label and an emoji-excluding
 * edit text, then fills the label from inputTitle and the field's hint from inputHint. The
 * remaining methods let callers attach text watchers and read or replace the field's text. Each
 * child lookup goes through findCachedView, which remembers views by resource id.
 */
package com.youzan.meiye.ui.createorder

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.ui.AppResources
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText
import java.util.HashMap

/**
 * 输入备注创建订单
 */
class InputRemarkView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Lays the children out in a single column.
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_input_remark, this, true)
        // Absent attributes give null, which becomes empty title text or an empty hint below.
        val array = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.InputRemarkView)
        val title = array.getString(AppResources.StyleableRes.InputRemarkView_inputTitle)
        val hint = array.getString(AppResources.StyleableRes.InputRemarkView_inputHint)

        val tvTitle = findCachedView(AppResources.IdRes.tv_remark) as TextView
        tvTitle.text = if(title != null) title else ""

        val inputRemark = findCachedView(AppResources.IdRes.et_remark) as ExcludeEmojiEditText
        inputRemark.hint = if(hint != null) hint  else ""
        array.recycle()
    }

    /**
     * Looks up a child once and reuses it; a null lookup is stored but retried next call because
     * null counts as a miss.
     */
    fun findCachedView(resId: Int): View? {
        if(viewCache == null) viewCache = HashMap()

        var cacheView = viewCache!![resId]

        if(cacheView == null) {
            cacheView = findViewById(resId)
            viewCache!![resId] = cacheView
        }
        return cacheView
    }

    /**
     * Adds to, rather than replaces, any watchers already on the field.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        val inputRemark = findCachedView(AppResources.IdRes.et_remark) as ExcludeEmojiEditText
        inputRemark.addTextChangedListener(textWatcher)
    }

    fun getInputStr(): String {
        val inputRemark = findCachedView(AppResources.IdRes.et_remark) as ExcludeEmojiEditText
        // Returns the current text, an empty string when nothing is typed.
        return inputRemark.text.toString()
    }

    fun setInputStr(content: String?) {
        val inputRemark = findCachedView(AppResources.IdRes.et_remark) as ExcludeEmojiEditText
        inputRemark.setText(content)
    }

    private var viewCache: HashMap<Int, View?>? = null
}
