/*
 * A compound view with an amount field and a percent field for one achievement share, whose typed
 * values go to mEditListener as Long values parsed by MoneyUtils. Each field's TextWatcher is
 * attached only while that field has focus, so only typing in the focused field is reported. The
 * setAmountWithoutListener and setPercentWithoutListener methods let a caller write a value back
 * without it returning through the listener. When a field loses focus and is empty it is filled
 * with "0".
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.MoneyUtils
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter
import kotlinx.android.synthetic.main.layout_achievement_edit_view.view.*

class AchievementEditView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * 回调对象
     */
    var mEditListener: EditListener? = null

    /**
     * 监听输入框
     */
    private val amountWatcher = object : TextWatcher {
        // Runs after every text change while attached, which is only during focus.
        override fun afterTextChanged(s: Editable?) {
            notifyAmountChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * 监听输入框
     */
    private val percentWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            notifyPercentChanged()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_edit_view, this, true)

        edit_achievement_amount.filters = arrayOf<InputFilter>(DecimalInputFilter(100000000L, 7, 2, 1))
        // The percent field's upper bound comes from maxPercent in the companion object.
        edit_achievement_percent.filters = arrayOf<InputFilter>(DecimalInputFilter(maxPercent, 7, 2, 0))

        // Attaching on focus gain and detaching on focus loss keeps at most one copy of the
        // watcher on the field.
        edit_achievement_amount.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                edit_achievement_amount.addTextChangedListener(amountWatcher)
            } else {
                // The watcher is removed before the "0" fallback is written, so that fill-in is
                // not reported to the listener.
                edit_achievement_amount.removeTextChangedListener(amountWatcher)
                if (edit_achievement_amount.text.isNullOrEmpty()) {
                    edit_achievement_amount.setText("0")
                }
            }
        }

        edit_achievement_percent.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                edit_achievement_percent.addTextChangedListener(percentWatcher)
            } else {
                edit_achievement_percent.removeTextChangedListener(percentWatcher)
                if (edit_achievement_percent.text.isNullOrEmpty()) {
                    edit_achievement_percent.setText("0")
                }
            }
        }
    }

    /**
     * 上报更新
     *
     */
    private fun notifyAmountChanged() {
        val input = edit_achievement_amount.text
        // Empty text, such as a cleared field, is not reported, so the listener keeps the last
        // value it received until the field gets new input.
        if (input.isNotEmpty()) {
            mEditListener?.onAmountChanged(MoneyUtils.parseAmount(input.toString()))
        }
    }

    /**
     * 上报更新
     *
     */
    private fun notifyPercentChanged() {
        val input = edit_achievement_percent.text
        if (input.isNotEmpty()) {
            mEditListener?.onPercentChanged(MoneyUtils.parsePercent(input.toString()))
        }
    }

    /**
     * 静默更新
     *
     * @param amount 实收
     */
    fun setAmountWithoutListener(amount: Long) {
        // Detaching first stops setText from calling notifyAmountChanged and sending the caller's
        // own value back to it.
        edit_achievement_amount.removeTextChangedListener(amountWatcher)
        edit_achievement_amount.setText(MoneyUtils.formatAmount(amount))
        // Re-added only when focused, matching the focus rule; an unfocused field gets the watcher
        // again when it gains focus.
        if (edit_achievement_amount.hasFocus()) edit_achievement_amount.addTextChangedListener(amountWatcher)
    }

    /**
     * 设置开启状态
     */
    fun setPercentEnabled(isEnabled: Boolean) {
        // A disabled field is also shown in the hint color so it reads as not editable.
        edit_achievement_percent.isEnabled = isEnabled
        if (isEnabled) {
            edit_achievement_percent.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.text_normal))
        } else {
            edit_achievement_percent.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.text_hint))

        }
    }

    /**
     * 静默更新
     *
     * @param percent 比例
     */
    fun setPercentWithoutListener(percent: Long) {
        // Same silent pattern as the amount: the watcher is detached for the setText and then
        // added back if the field has focus.
        edit_achievement_percent.removeTextChangedListener(percentWatcher)
        edit_achievement_percent.setText(MoneyUtils.formatPercent(percent))
        if (edit_achievement_percent.hasFocus()) edit_achievement_percent.addTextChangedListener(percentWatcher)
    }

    companion object {

        /**
         * 业绩配比最大值
         */
        private val maxPercent = 999999L
    }


    // Called only for non-empty text typed while the field has focus, never for values set through
    // the silent setters or the "0" fallback.
    interface EditListener {

        /**
         * 金额更新
         *
         * @param amount 实收
         */
        fun onAmountChanged(amount: Long)

        /**
         * 百分比更新
         *
         * @param percent
         */
        fun onPercentChanged(percent: Long)

    }
}
