/*
 * An editable subtotal field that derives a manual reduction from what the user types: reducePrice
 * is originPrice minus the parsed subtotal. Every text change, including those the setters make
 * through setText, reaches afterTextChanged, which debounces on the view's own Handler. 300 ms
 * after the last change, handleMessage reads the field and updateReduce recomputes the reduction,
 * tells the ReduceListener if it changed, and shows or clears the reduction tip. The setters seed
 * originPrice, reducePrice and subtotalPrice and decide whether the field can be edited.
 */
package com.youzan.meiye.banka.ui.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.meiye.banka.R
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter

class SubtotalView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), Handler.Callback, TextWatcher {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private var listener: ReduceListener? = null

    private var originPrice = 0L
    /**
     * Readable from outside; only updateReduce, resetState, setPrices and setOriginPrice write it.
     */
    var reducePrice = 0L
        private set
    private var subtotalPrice = 0L //小计金额
    private val handler = Handler(this)

    init {
        initView()
    }

    /**
     * Empty text counts as a subtotal of 0, so clearing the field gives a reduction equal to the
     * whole originPrice. Example: originPrice 10000 and text parsed to 8000 give reducePrice 2000;
     * the listener gets 2000 if the previous value differed, and the tip shows the formatted 2000.
     */
    private fun updateReduce(text: String) {
        val subtotal = if (!TextUtils.isEmpty(text)) {
            AmountUtil.parseAmount(text)
        } else {
            0L
        }
        val reducePrice = (originPrice - subtotal)
        // The new value is compared with the old one before the old one is overwritten, so
        // entering the same amount again sends no callback.
        if (reducePrice != this.reducePrice) {
            listener?.onReduce((reducePrice))
        }
        this.subtotalPrice = subtotal
        this.reducePrice = reducePrice
        // A subtotal above originPrice yields a negative reducePrice, which is stored and reported
        // but clears the tip just as zero does.
        if (this.reducePrice > 0) {
            findViewById<TextView>(R.id.mamual_reduce).text = resources.getString(R.string.manual_reduce_tips, AmountUtil.formatAmount(this.reducePrice))
        } else {
            findViewById<TextView>(R.id.mamual_reduce).text = ""
        }
    }

    private fun initView() {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.subtotal_view, this, true)
        findViewById<EditText>(R.id.subtotal_price).addTextChangedListener(this)
        // Input stays disabled until a setter receives a positive originPrice.
        findViewById<EditText>(R.id.subtotal_price).isEnabled = false
    }

    fun resetState() {
        originPrice = 0L
        subtotalPrice = 0L
        reducePrice = 0L
        findViewById<EditText>(R.id.subtotal_price).setText("")
        findViewById<TextView>(R.id.mamual_reduce).text = ""
    }

    fun setPrices(subtotal: Long, originPrice: Long, reducePrice: Long) {
        this.originPrice = originPrice//原价
        this.reducePrice = reducePrice//减免的金额
        this.subtotalPrice = subtotal//小计的金额
        findViewById<EditText>(R.id.subtotal_price).isEnabled = originPrice > 0
        findViewById<EditText>(R.id.subtotal_price).filters = arrayOf<InputFilter>(DecimalInputFilter(originPrice, 6, 2, 1))
        // With no reduction the field shows originPrice, and the subtotal argument is not
        // displayed.
        if (reducePrice == 0L) {  //如果减免价格为零
            findViewById<EditText>(R.id.subtotal_price).setText(AmountUtil.formatAmount(originPrice))
            findViewById<TextView>(R.id.mamual_reduce).text = ""
        } else {
            findViewById<EditText>(R.id.subtotal_price).setText(AmountUtil.formatAmount(subtotal))
            findViewById<TextView>(R.id.mamual_reduce).text = resources.getString(R.string.manual_reduce_tips, AmountUtil.formatAmount(reducePrice))
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Removing the pending message first restarts the 300 ms wait on each change, so only the
        // last edit in a burst reaches updateReduce.
        handler.removeMessages(WHAT_REDUCE_DELAY)
        handler.sendEmptyMessageDelayed(WHAT_REDUCE_DELAY, 300)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Uses the latest debounced reducePrice, so within the 300 ms window it may still reflect the
     * previous value.
     */
    val newPrice: Long
        get() = originPrice - reducePrice

    override fun handleMessage(msg: Message?): Boolean {
        when (msg?.what) {
            WHAT_REDUCE_DELAY -> {
                val priceText = findViewById<EditText>(R.id.subtotal_price).editableText.toString()
                updateReduce(priceText.trim())
            }
        }
        // Returning true marks every message, including unknown ones, as handled by this view.
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaches the watcher so later text changes no longer schedule recomputes.
        findViewById<EditText>(R.id.subtotal_price).removeTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun setInputEnable(enable: Boolean) {
        findViewById<EditText>(R.id.subtotal_price).isEnabled = enable
    }

    internal fun setListener(listener: ReduceListener?) {
        this.listener = listener
    }

    interface ReduceListener {
        fun onReduce(price: Long)
    }

    fun setOriginPrice(price: Long) {
        this.originPrice = price
        // Resets the reduction to zero and shows the full price; the setText below still schedules
        // a debounced recompute.
        reducePrice = 0L
        subtotalPrice = originPrice
        findViewById<EditText>(R.id.subtotal_price).isEnabled = originPrice > 0
        findViewById<EditText>(R.id.subtotal_price).filters = arrayOf<InputFilter>(DecimalInputFilter(originPrice, 6, 2, 1))
        findViewById<EditText>(R.id.subtotal_price).setText(AmountUtil.formatAmount(originPrice))
        findViewById<TextView>(R.id.mamual_reduce).text = ""
    }

    fun setSubtotalPrice(price: Long) {
        subtotalPrice = price
        // Shows a fixed subtotal with editing disabled; originPrice is untouched, so the recompute
        // triggered by setText derives reducePrice from the existing originPrice.
        findViewById<EditText>(R.id.subtotal_price).isEnabled = false
        findViewById<EditText>(R.id.subtotal_price).setText(AmountUtil.formatAmount(subtotalPrice))
    }


    companion object {
        /**
         * Message id for the debounce; the delay itself is the 300 ms passed in afterTextChanged.
         */
        const val WHAT_REDUCE_DELAY = 1000
    }
}
