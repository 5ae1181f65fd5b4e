/*
 * Shows a titled amount input whose title and hint come from XML attributes, and exposes the typed
 * yuan text as fen. Callers get the amount either pushed through OnAmountChangeListener on every
 * edit or pulled with getInputAmount. setAmount writes fen back as yuan text, which also fires the
 * watcher. setMaxAmount installs a DecimalInputFilter built from the given maximum.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter
import kotlinx.android.synthetic.main.layout_order_input_item.view.*

class OrderInputItemLayout : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_input_item, this, true)
        // The context parameter is declared nullable but is forced non-null here, so constructing
        // with null throws.
        val typeArray = context!!.obtainStyledAttributes(attrs, R.styleable.OrderInputItemLayout)
        val title = typeArray.getString(R.styleable.OrderInputItemLayout_OrderInputItemTitleText)
        val hint = typeArray.getString(R.styleable.OrderInputItemLayout_OrderInputItemHintText)
        tv_input_title.text = title
        et_input_number.hint = hint
        // Recycling happens only after both strings have been read.
        typeArray.recycle()

        // The watcher is added once and looks up listener when each edit happens, so a listener
        // set later still receives amounts, including those caused by setAmount.
        et_input_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                listener?.onAmountChanged(AmountUtil.yuanToFen(s?.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    // Property initializers run before the secondary constructor body, so this null assignment
    // cannot overwrite a listener.
    private var listener: OnAmountChangeListener? = null

    interface OnAmountChangeListener {
        fun onAmountChanged(amount: Long)
    }

    fun setListener(listener: OnAmountChangeListener) {
        this.listener = listener
    }


    /**
     * 设置最大值
     */
    fun setMaxAmount(maxAmount: Long) {
        // Assigning the array replaces any filters already on the field.
        et_input_number.filters = arrayOf<InputFilter>(
                DecimalInputFilter(maxAmount, 7, 2, 1))

    }

    fun setAmount(amount: Long?) {
        // A null amount clears the field, and the watcher then reports yuanToFen of the empty
        // text.
        if (amount == null) {
            et_input_number.setText("")
        } else {
            et_input_number.setText(AmountUtil.fenToYuan(amount))
        }
    }

    fun getInputAmount(): Long {
        // The current text is read on demand, independent of whether a listener is set.
        return AmountUtil.yuanToFen(et_input_number.text.toString())
    }

}
