/*
 * Dialog around a number keyboard whose InputListener callbacks drive it: value changes are
 * mirrored into a text view, going over the maximum shows a tip, and submit passes the shown text
 * to a listener and dismisses. It is set up either by Builder.build() on a new instance or by
 * configure() on an existing one. Both clear the keyboard value and set the maximum and decimal
 * digits.
 */
package com.youzan.meiye.core.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.meiye.core.R
import com.youzan.meiye.core.helper.TipHelper
import com.youzan.meiye.core.widget.numberInput.NumberKeyboardView
import com.youzan.meiye.ui.base.BaseDialog
import rx.functions.Action1

/**
 * desc : 数字键盘的dialog
 */
class NumberInputDialog(context: Context) : BaseDialog(context),
        NumberKeyboardView.InputListener {

    private val mKeyboardView: NumberKeyboardView
    private val contentView: TextView
    /**
     * Starts as a no-op so a submit before any setup does not need a null check.
     */
    private var submitListener: Action1<String> = Action1<String> { }
    /**
     * Null until configured; onOverMax then shows an empty message.
     */
    private var tipMessage: String? = null
    private val tipView: TextView

    init {

        hasElevation(0.0)
        // Inflating with a null parent keeps no layout params from the XML root, so they are set
        // explicitly below.
        val view = View.inflate(context, R.layout.dialog_number_keyborad_new, null)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params

        bg(R.drawable.dialog_number_keyboard)
        size(0.25f).contentView(view).align(BaseDialog.POSITION_END)
        mKeyboardView = view.findViewById<NumberKeyboardView>(R.id.number_keyboard_view)
        mKeyboardView.setInputNumberListener(this)

        contentView = view.findViewById<TextView>(R.id.text_content)

        tipView = view.findViewById<TextView>(R.id.text_content_tip)

    }


    override fun onSubmit(value: String) {
        // Sends the text shown in contentView, not the value argument, to the listener.
        submitListener.call(contentView.text.toString())
        dismiss()
    }

    override fun onOverMax(newValue: String): Boolean {
        TipHelper.show(if (tipMessage == null) "" else tipMessage!!,
                contentView, TipHelper.errorStatus)
        return false
    }

    override fun onValueChange(before: String, after: String): Boolean {
        // When the input is cleared the keyboard is reset to "0"; contentView is written only in
        // the non-empty branch.
        if (TextUtils.isEmpty(after)) {
            mKeyboardView.setValue("0")
        } else {
            contentView.text = after
        }
        return true
    }

    class Builder(private val context: Context, private val listener: Action1<String>) {

        /**
         * Defaults: a maximum of "2147483647" with no decimal digits.
         */
        private var maxValue = Integer.MAX_VALUE.toString()
        private var decimalLimit: Int = 0
        private var content = ""
        private var hint: CharSequence = ""
        /**
         * A textColor or width of 0 means leave the view as inflated; see build().
         */
        private var textColor: Int = 0
        /**
         * Defaults to an empty string, so the over-maximum tip of a built dialog is empty unless
         * setTip() is called.
         */
        private var tipMessage = ""
        private var tip: CharSequence = ""
        private var width: Int = 0
        private var submitText = ""


        fun setMaxValue(maxValue: String, decimalLimit: Int): Builder {
            this.maxValue = maxValue
            this.decimalLimit = decimalLimit
            return this
        }

        fun setHint(hint: CharSequence?, content: String?): Builder {
            this.content = content ?: ""
            this.hint = hint ?: ""
            return this
        }

        fun setTip(tip: CharSequence?, tipMessage: String?): Builder {
            this.tip = tip ?: ""
            this.tipMessage = tipMessage ?: ""
            return this
        }

        fun setSubmitText(txt: String): Builder {
            submitText = txt
            return this
        }

        fun setTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setWidth(width: Int): Builder {
            this.width = width
            return this
        }


        /**
         * Writes the dialog's private views directly, which is possible because Builder is nested
         * in NumberInputDialog.
         */
        fun build(): NumberInputDialog {
            val dialog = NumberInputDialog(context)
            dialog.mKeyboardView.setValue(null)
            dialog.submitListener = listener
            dialog.mKeyboardView.setMaxValueAndDigits(maxValue, decimalLimit)
            dialog.contentView.text = content
            // An unset hint stays empty here, unlike configure(), which falls back to the
            // tips_input string.
            dialog.contentView.hint = hint
            dialog.tipMessage = tipMessage
            dialog.tipView.text = tip
            // An empty submitText keeps the keyboard's own label on the submit button.
            if (!TextUtils.isEmpty(submitText)) {
                val submitView = (dialog.mKeyboardView.findCachedView(R.id.btn_submit) as TextView)
                submitView.text = submitText
            }
            if (textColor != 0) {
                // The colour applies to the tip line, not to the entered number.
                dialog.tipView.setTextColor(textColor)
            }

            if (width != 0) {
                dialog.contentView.layoutParams.width = width
            }
            return dialog
        }

    }

    /**
     * 设置键盘参数和监听器
     * @param maxValue 最大值
     * @param decimalLimit 小数点之后的最大位数
     */
    fun configure(maxValue: String, decimalLimit: Int, listenr: Action1<String>, message: String? = null, hint: String? = null, content: String? = null, tipText: String? = null) {
        // The message argument becomes the over-maximum tip; null leaves that tip empty.
        submitListener = listenr
        tipMessage = message
        mKeyboardView.setMaxValueAndDigits(maxValue, decimalLimit)
        mKeyboardView.setValue(null)
        contentView.text = content ?: ""
        contentView.hint = hint ?: context.getString(R.string.tips_input)
        tipView.text = tipText ?: ""
    }

}
