/*
 * A numeric keypad view that inflates its own layout, registers itself as the click handler of
 * each digit, dot and delete button, and forwards every press to one optional NumberListener.
 * Digit and dot presses send the button's own label text, while delete calls onDelete; the Boolean
 * results are ignored. The background gets a do-nothing click listener, which makes it clickable
 * so taps between keys stop at the keypad.
 */
package com.youzan.meiye.core.widget.numberInput

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.youzan.meiye.core.R
import kotlinx.android.synthetic.main.view_number_keyborad_layout.view.*

/**
 * 数字键盘
 */
class NumberKeyboradLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Null until setNumberListner is called; every callback goes through a safe call, so presses
    // before then are dropped.
    private var listener: NumberListener? = null

    interface NumberListener {
        fun onNumberInput(input: String): Boolean
        fun onDelete(): Boolean
    }

    init {
        View.inflate(context, R.layout.view_number_keyborad_layout, this)
        setOnClickListener(NoOpClickListener)
        btn_one.setOnClickListener(this)
        btn_two.setOnClickListener(this)
        btn_three.setOnClickListener(this)
        btn_four.setOnClickListener(this)
        btn_five.setOnClickListener(this)
        btn_six.setOnClickListener(this)
        btn_seven.setOnClickListener(this)
        btn_eight.setOnClickListener(this)
        btn_nine.setOnClickListener(this)
        btn_zero.setOnClickListener(this)
        btn_dot.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_one,
            R.id.btn_two,
            R.id.btn_three,
            R.id.btn_four,
            R.id.btn_five,
            R.id.btn_six,
            R.id.btn_seven,
            R.id.btn_eight,
            R.id.btn_nine,
            R.id.btn_dot,
            R.id.btn_zero -> {
                // The label is sent as displayed, so changing a button's text changes the input;
                // each of these ids must be a TextView or the cast throws.
                listener?.onNumberInput((v as TextView).text.toString())
            }
            R.id.btn_delete -> {
                listener?.onDelete()
            }
        }
    }

    // Passing null detaches the current listener.
    fun setNumberListner(listener: NumberListener?) {
        this.listener = listener;
    }

}
