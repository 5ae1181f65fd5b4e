/*
 * A ConstraintLayout numeric keypad that builds a decimal number as a string in currentValue.
 * onClick sends each key to a small helper, and each helper forms a candidate string and passes it
 * to updateValue. updateValue normalizes the string, applies the decimal-place and maximum rules,
 * and then asks the InputListener whether to accept it. setValue and setMaxValueAndDigits go
 * through the same updateValue path. findCachedView memoizes the child lookups that init uses to
 * style and wire every key.
 */
package com.youzan.meiye.core.widget.numberInput

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.core.R
import java.math.BigDecimal
import java.util.HashMap

/**
 * 数字键盘
 */
class NumberKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Parsed with BigDecimal on every update, so it must always be a numeric string or updateValue
     * throws NumberFormatException.
     */
    var maxValue = Long.MAX_VALUE.toString()//最大值
        private set
    /**
     * Zero or a negative value disables the dot key, and updateValue rejects any candidate that
     * contains a dot.
     */
    private var decimalLimit = 2//小数位数
    /**
     * Leading zeros are stripped on the first edit, so typing 5 turns "00" into "005" and then
     * "5".
     */
    var currentValue = "00"
        private set

    private var inputListener: InputListener? = null
    private var viewCache: HashMap<Int, View>? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_keyborad_layout, this, true)

        // Each attribute falls back to a library resource when absent; getDimension returns
        // pixels, which is why the sizes below use COMPLEX_UNIT_PX.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NumberKeyboardView)
        val submitStr = ta.getString(R.styleable.NumberKeyboardView_submitText)
                ?: context.resources.getString(R.string.positive)
        val submitSize = ta.getDimension(R.styleable.NumberKeyboardView_submitTextSize, context.resources.getDimension(R.dimen.sp_16))
        val bgId =
                ta.getResourceId(R.styleable.NumberKeyboardView_submitBackground, R.drawable.selector_cashier_btn_bg)
        val keySize = ta.getDimension(R.styleable.NumberKeyboardView_itemTextSize, context.resources.getDimension(R.dimen.sp_32))
        val keyBg =
                ta.getResourceId(R.styleable.NumberKeyboardView_itemBackground, R.drawable.btn_number_input_view)

        (findCachedView(R.id.keyboard_root_layout) as ConstraintLayout).apply {
            // Having a click listener makes the root clickable, so taps on the gaps between keys
            // are consumed here and only tracked.
            this.setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        (findCachedView(R.id.btn_one) as TextView).apply {
            // Every key shares this view's onClick and is told apart by id.
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_two) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_three) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_four) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_five) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_six) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_seven) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_eight) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_nine) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_zero) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_dot) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_double_zero) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_clear) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, keySize)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_delete) as ImageView).apply {
            // The delete key is an ImageView, so it gets only the key background and no text size.
            this.setOnClickListener(this@NumberKeyboardView)
            this.setBackgroundResource(keyBg)
        }
        (findCachedView(R.id.btn_submit) as TextView).apply {
            this.setOnClickListener(this@NumberKeyboardView)
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, submitSize)
            this.setBackgroundResource(bgId)
            text = submitStr
        }

        // Recycled only after every attribute value has been read into locals above.
        ta.recycle()
    }

    interface InputListener {
        fun onSubmit(value: String)

        /**
         * Returning true commits newValue to currentValue; returning false, or having no listener
         * at all, leaves the old value in place.
         */
        fun onValueChange(oldValue: String, newValue: String): Boolean

        /**
         * Called before onValueChange when the candidate exceeds maxValue; only true lets the
         * candidate go on to onValueChange.
         */
        fun onOverMax(value: String): Boolean
    }

    fun setInputNumberListener(inputListener: InputListener?) {
        this.inputListener = inputListener
    }

    /**
     * 设置最大值和小数位数
     */
    fun setMaxValueAndDigits(maxValue: String, digit: Int) {
        this.maxValue = maxValue
        this.decimalLimit = digit
        // Re-validates the current text under the new limits; if it now has too many decimals the
        // call is rejected and currentValue stays unchanged, not trimmed.
        updateValue(currentValue)
    }

    /**
     * 设置值
     */
    fun setValue(value: String?): Boolean {
        // Null is treated as clearing; returns false only when the decimal rules reject the value.
        return updateValue(value ?: "")
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            // The digits appended are taken from the button's own label, so the double-zero key
            // appends whatever its text reads.
            R.id.btn_one,
            R.id.btn_two,
            R.id.btn_three,
            R.id.btn_four,
            R.id.btn_five,
            R.id.btn_six,
            R.id.btn_seven,
            R.id.btn_eight,
            R.id.btn_nine,
            R.id.btn_zero, R.id.btn_double_zero -> appendDigit((v as TextView).text.toString())

            R.id.btn_dot -> appendDot()
            R.id.btn_clear -> clear()
            R.id.btn_delete -> deleteLast()
            R.id.btn_submit -> submit()
        }
        // Tracking runs after the edit, whichever key was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun clear() {
        updateValue("")
    }

    private fun submit() {
        inputListener?.onSubmit(currentValue)
    }

    private fun appendDigit(digit: String) {
        updateValue(currentValue + digit)
    }

    private fun appendDot() {
        // A dot on empty input becomes "0." through updateValue's zero prefix.
        if (!currentValue.contains(".") && decimalLimit > 0) {
            updateValue(currentValue + ".")
        }
    }

    private fun deleteLast() {
        if (currentValue.isNotEmpty()) {
            // Deleting the last remaining character yields "", which reaches the cleared branch in
            // updateValue.
            updateValue(currentValue.substring(0, currentValue.length - 1))
        }
    }

    private fun updateValue(value: String): Boolean {
        var tempValue = ""
        //以小数点开头时补0
        if (value.startsWith(".")) {
            tempValue = "0$value"
        } else {
            tempValue = value
        }
        //去掉多余的前导0
        while (tempValue.length > 1 && tempValue.startsWith("0") && tempValue[1] != '.') {
            // Stops before a zero that is followed by a dot, so "007" becomes "7" and "00" becomes
            // "0", while "0.5" is kept.
            tempValue = tempValue.substring(1, tempValue.length)
        }

        val oldValue = currentValue
        // Both rejections return false without consulting the listener. For example, with
        // decimalLimit 2, "1.234" has its dot at index 1 and length 5, and 5-1=4 is greater than
        // 3, so it is rejected; "1.23" gives 3 and passes.
        when {
            //禁用小数时不能包含小数
            decimalLimit <= 0 && tempValue.contains(".", true) -> return false
            //限制小数位数
            tempValue.indexOf(".") >= 0 && tempValue.length - tempValue.indexOf(".") > decimalLimit + 1 -> return false
            //输入被清空
            oldValue.isNotEmpty() && tempValue.isEmpty() -> {
                // In the cleared branch the candidate is "", so the listener sees newValue as an
                // empty string.
                if (inputListener?.onValueChange(oldValue, tempValue) == true) {
                    currentValue = tempValue
                }
                return true
            }
            //超过了最大值
            (if (tempValue.isNotEmpty()) BigDecimal(tempValue) else BigDecimal("0")) > BigDecimal(maxValue) -> {
                // An empty candidate compares as 0 here. If maxValue is "100", then "101" needs
                // both onOverMax and onValueChange to return true before it is committed.
                if (inputListener?.onOverMax(tempValue) == true) {
                    if (inputListener?.onValueChange(oldValue, tempValue) == true) {
                        currentValue = tempValue
                    }
                }
                // Returns true even when the listener declines, because true only means the value
                // passed the decimal rules.
                return true
            }
            else -> {
                // Also reached when both the old and new values are empty, for example when
                // clearing while already clear.
                if (inputListener?.onValueChange(oldValue, tempValue) == true) {
                    currentValue = tempValue
                }
                return true
            }
        }
    }

    fun findCachedView(id: Int): View? {
        // The map is created lazily on the first lookup, which happens during init.
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            // A null result from findViewById is stored too, so a missing id is looked up again on
            // every later call.
            viewCache!![id] = view
        }
        return view
    }
}
