/*
 * A horizontal row with a title and an amount input, configured from XML attributes, that reports
 * every edit to a listener as the Long returned by AmountUtil.yuanToCents. Inflation and attribute
 * reading happen once in init. setAmount writes text through AmountUtil.centsToYuanLong, and that
 * text change fires the same watcher, so the listener also hears values set from code.
 * setMaxAmount installs the input filter, and getInputAmount reads the current value on demand
 * instead of waiting for a callback.
 */
package com.youzan.meiye.kaidan.car.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter

import rx.functions.Action1

/**
 * 带标题的金额输入项Layout
 */
class CarEditItemLayout(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        setBackgroundResource(R.color.white)
        gravity = Gravity.CENTER_VERTICAL
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_car_order_input_layout, this, true)
        // The styleable values are read after inflation because they are written into the inflated
        // title and input views, and recycle runs only once both strings have been applied.
        val style = context!!.obtainStyledAttributes(attrs, R.styleable.CarEditItemLayout)
        val hintText = style.getString(R.styleable.CarEditItemLayout_cardEditItemHintText)
        val titleText = style.getString(R.styleable.CarEditItemLayout_cardEditItemTitleText)
        val tvInputTitle: TextView = findViewById(R.id.tv_input_title)
        tvInputTitle.text = titleText
        val editText: EditText = findViewById(R.id.et_input_number)
        editText.hint = hintText
        style.recycle()
        findViewById<EditText>(R.id.et_input_number).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, including setText calls from setAmount, and passes the
                // whole text converted by AmountUtil.yuanToCents rather than the changed part.
                listener?.call(AmountUtil.yuanToCents(s?.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Holds null until setListener is called, and any edits made before then reach no one.
     */
    private var listener: Action1<Long>? = null

    /**
     * 设置输入框输入的监听
     */
    fun setListener(listener: Action1<Long>) {
        this.listener = listener
    }

    /**
     * 设置输入框的金额
     */
    fun setAmount(amount: Long?) {
        // Null empties the field, and the watcher then reports the conversion of an empty string.
        if (amount == null) {
            findViewById<EditText>(R.id.et_input_number).setText("")
        } else {
            findViewById<EditText>(R.id.et_input_number).setText(AmountUtil.centsToYuanLong(amount))
        }
    }

    /**
     * 设置输入框的最大金额
     */
    fun setMaxAmount(maxAmount: Long) {
        // Replaces every filter on the field with this single DecimalInputFilter, so any filter
        // set earlier, in XML or in code, is dropped.
        findViewById<EditText>(R.id.et_input_number).filters = arrayOf<InputFilter>(DecimalInputFilter(maxAmount, 7, 2, 1))
    }

    /**
     * Converts the current text the same way the watcher does, so it matches the last value sent
     * to the listener.
     */
    fun getInputAmount()  = AmountUtil.yuanToCents(findViewById<EditText>(R.id.et_input_number).text.toString())
}
