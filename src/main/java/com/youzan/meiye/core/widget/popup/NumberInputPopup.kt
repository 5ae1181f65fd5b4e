package com.youzan.meiye.core.widget.popup

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.numberInput.NumberKeyboardView
import com.youzan.meiye.ui.base.BaseDialog
import rx.functions.Action1

/**
 * A number keyboard shown at a field (the combination card's total price and discount): the title
 * above it, the typed value beside it, and on submit the value goes to the data listener.
 */
class NumberInputPopup(activity: Activity) : BaseDialog(activity), NumberKeyboardView.InputListener {

    private val keyboardView: NumberKeyboardView
    private val contentView: TextView
    private val titleView: TextView
    private var dataListener: Action1<String>? = null

    init {
        val view = View.inflate(activity, R.layout.dialog_number_keyborad_new, null)
        keyboardView = view.findViewById(R.id.number_keyboard_view)
        contentView = view.findViewById(R.id.text_content)
        titleView = view.findViewById(R.id.text_content_tip)
        keyboardView.setInputNumberListener(this)
        contentView(view)
    }

    fun setDataListener(listener: Action1<String>?) {
        dataListener = listener
    }

    /** point: two decimals allowed, else whole numbers; maxValue: the largest value taken. */
    fun setValue(title: String?, point: Boolean, maxValue: Long) {
        titleView.text = title
        // The maximum is passed as its decimal string, with 2 decimals or none.
        keyboardView.setMaxValueAndDigits(maxValue.toString(), if (point) 2 else 0)
        // Clears the keyboard and the shown text, so an earlier entry does not carry over into the
        // next use.
        keyboardView.setValue(null)
        contentView.text = ""
    }

    fun setInputType(type: Int) {
        contentView.inputType = type
    }

    fun showAt(anchor: View) {
        setAnchor(anchor)
    }

    override fun onSubmit(value: String) {
        // Sends the shown text rather than the submitted value. onValueChange keeps that text
        // equal to the keyboard's latest value.
        dataListener?.call(contentView.text.toString())
        dismiss()
    }

    override fun onValueChange(oldValue: String, newValue: String): Boolean {
        contentView.text = newValue
        // Returning true accepts every change.
        return true
    }

    override fun onOverMax(value: String): Boolean = false
}
