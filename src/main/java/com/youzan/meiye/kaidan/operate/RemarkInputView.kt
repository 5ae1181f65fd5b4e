package com.youzan.meiye.kaidan.operate

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.inputwidget.edittext.MultiLineInputView

/**
 * The remark box of the cart's remark page: the multi-line input with a button under it that
 * hands the remark on.
 */
class RemarkInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MultiLineInputView(context, attrs) {

    /**
     * Property initializers run before the init block below, so commitView exists when it is
     * added.
     */
    private val commitView = TextView(context).apply {
        id = R.id.order_remark_commit
        gravity = Gravity.CENTER
        text = context.getString(R.string.save)
    }

    init {
        // Added after the views MultiLineInputView creates itself.
        addView(commitView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCommitListener(listener: View.OnClickListener?) {
        // A null listener leaves the button with no action.
        commitView.setOnClickListener(listener)
    }

    fun setInputText(text: String) {
        setContentText(text)
    }
}
