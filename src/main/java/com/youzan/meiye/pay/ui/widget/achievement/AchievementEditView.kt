/*
 * Provides two numeric input fields, an amount and a percent, that report the user's edits to an
 * EditListener as Long values parsed by MicroAmountUtil. Each field's TextWatcher is attached only
 * while that field has focus, so only typing by the user reaches the listener. The setters write
 * text with the watcher detached, so a parent can push computed values into the fields without
 * them coming back as edits. A field left empty when focus leaves it is reset to "0".
 */
package com.youzan.meiye.pay.ui.widget.achievement

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.MicroAmountUtil
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter

class AchievementEditView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * onAmountEdited receives MicroAmountUtil.parseMicro of the amount text, and onPercentEdited
     * receives MicroAmountUtil.parseCents of the percent text.
     */
    interface EditListener {
        fun onAmountEdited(amount: Long)
        fun onPercentEdited(percent: Long)
    }

    /**
     * While this is null, edits are parsed but dropped by the safe call in the dispatch methods.
     */
    var mEditListener: EditListener? = null


    /**
     * One instance per field, so each removeTextChangedListener call detaches the same object that
     * was added.
     */
    private val amountWatcher: AmountWatcher = AmountWatcher()
    private val percentWatcher: PercentWatcher = PercentWatcher()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_achievement_edit_view, this, true)
        val amountEdit = findViewById<EditText>(R.id.edit_achievement_amount)
        amountEdit.filters = arrayOf<InputFilter>(DecimalInputFilter(100000000L, 7, 2, 1))
        val pctEdit = findViewById<EditText>(R.id.edit_achievement_percent)
        pctEdit.filters = arrayOf<InputFilter>(DecimalInputFilter(maxPercent, 7, 2, 0))
        // On blur the watcher is removed before "0" is written, so that reset is never dispatched
        // to the listener.
        amountEdit.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                amountEdit.addTextChangedListener(amountWatcher)
            } else {
                amountEdit.removeTextChangedListener(amountWatcher)
                if (amountEdit.text == null || amountEdit.text.isEmpty()) {
                    amountEdit.setText("0")
                }
            }
        }
        pctEdit.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                pctEdit.addTextChangedListener(percentWatcher)
            } else {
                pctEdit.removeTextChangedListener(percentWatcher)
                if (pctEdit.text == null || pctEdit.text.isEmpty()) {
                    pctEdit.setText("0")
                }
            }
        }
    }

    /**
     * A disabled field also gets the hint color, so it looks inactive as well as refusing input.
     */
    fun setPercentEnabled(isEnabled: Boolean) {
        val pctEdit = findViewById<EditText>(R.id.edit_achievement_percent)
        pctEdit.isEnabled = isEnabled
        if (isEnabled) {
            val color = ContextCompat.getColor(context, R.color.text_normal)
            pctEdit.setTextColor(color)
        } else {
            val color = ContextCompat.getColor(context, R.color.text_hint)
            pctEdit.setTextColor(color)
        }
    }

    /**
     * Detaching the watcher first means a value computed by the parent is not echoed back as a
     * user edit, which would otherwise start an update loop.
     */
    fun setAmountWithoutListener(amount: Long) {
        val amountEdit = findViewById<EditText>(R.id.edit_achievement_amount)
        amountEdit.removeTextChangedListener(amountWatcher)
        amountEdit.setText(MicroAmountUtil.formatMicroTrimmed(amount))
        // Added back only while the field has focus, as the focus listener does.
        if (amountEdit.hasFocus()) amountEdit.addTextChangedListener(amountWatcher)
    }

    fun setPercentWithoutListener(percent: Long) {
        val pctEdit = findViewById<EditText>(R.id.edit_achievement_percent)
        pctEdit.removeTextChangedListener(percentWatcher)
        pctEdit.setText(MicroAmountUtil.formatCentsTrimmed(percent))
        if (pctEdit.hasFocus()) pctEdit.addTextChangedListener(percentWatcher)
    }


    /**
     * Empty text sends nothing, so clearing the field keeps the listener's last value until a
     * digit is typed.
     */
    private fun dispatchAmount() {
        val input = findViewById<EditText>(R.id.edit_achievement_amount)
                .text
        if (input.isNotEmpty()) {
            mEditListener?.onAmountEdited(MicroAmountUtil.parseMicro(input.toString()))
        }
    }

    private fun dispatchPercent() {
        val input = findViewById<EditText>(R.id.edit_achievement_percent)
                .text
        if (input.isNotEmpty()) {
            mEditListener?.onPercentEdited(MicroAmountUtil.parseCents(input.toString()))
        }
    }

    /**
     * Only afterTextChanged acts, so one dispatch happens per completed change.
     */
    private inner class AmountWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            dispatchAmount()
        }
    }

    private inner class PercentWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            dispatchPercent()
        }

    }

    companion object {
        /**
         * Cap passed to the percent field's DecimalInputFilter, and as a companion member it is
         * shared by every instance.
         */
        private var maxPercent = 999999L
    }
}
