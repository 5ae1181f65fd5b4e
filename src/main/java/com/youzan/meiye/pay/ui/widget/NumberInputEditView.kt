/*
 * A tappable amount field: when active, a click opens a reused NumberInputDialog capped at
 * maxLimit. The dialog's result comes back through priceCallback into refreshPriceTip, which
 * writes the amount, clamps it to maxPrice and shows the remaining difference as an HTML tip.
 * maxPrice is compared with yuanToCents, so it is held in cents. updatePrice, or the price setter,
 * sets the text, the maximum and the active state together.
 */
package com.youzan.meiye.pay.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.core.widget.dialog.NumberInputDialog
import com.youzan.meiye.pay.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

import kotlinx.android.synthetic.main.view_number_input_editview.view.*

import rx.functions.Action1

class NumberInputEditView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * This is the hard cap handed to the dialog and quoted in its limit toast; it is separate from
     * maxPrice, which clamps only after input.
     */
    private val maxLimit = 100000000L

    /**
     * It is forwarded to the dialog on every show, so setKeyboardPosition takes effect at the next
     * click.
     */
    private var keyboardGravity = 2

    /**
     * It stays 0 until set, and then any positive input exceeds it and is clamped to 0.
     */
    private var maxPrice = 0L

    private lateinit var priceCallback: Action1<String>
    private var dialog: NumberInputDialog? = null

    /**
     * The getter casts the TextView's text to String, and the setter keeps the current maxPrice
     * and isActive.
     */
    var price: String
        get() = thrid_pay_num.text as String
        set(value) {
            updatePrice(value, maxPrice, isActive)
        }

    private var isActive: Boolean = true

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_input_editview, this, true)
        applyAttributes(attrs)
        // The whole view is the click target, not just the number text.
        setOnClickListener(this)
        // The callback is created once and handed to the dialog on each configure.
        priceCallback = Action1<String> { s -> refreshPriceTip(s) }
    }

    /**
     * It changes only the appearance and the flag that onClick checks; the shown amount is
     * untouched.
     */
    fun setActive(isActive: Boolean) {
        this.isActive = isActive
        if (isActive) {
            thrid_pay_content.setBackgroundResource(R.drawable.view_number_input_edit_bg_active)
            thrid_pay_num.setTextColor(resources.getColor(R.color.text_normal))
        } else {
            thrid_pay_content.setBackgroundResource(R.drawable.view_number_input_edit_bg_unactive)
            thrid_pay_num.setTextColor(resources.getColor(R.color.text_sub))
        }
    }

    fun setMaxPrice(maxPrice: Long) {
        this.maxPrice = maxPrice
    }

    fun setKeyboardPosition(gravity: Int) {
        keyboardGravity = gravity
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            // Both labels default to shown when their flags are absent; the typed array is
            // recycled once it has been read.
            context.obtainStyledAttributes(attrs, R.styleable.NumberInputEditView).run {
                val left = getString(R.styleable.NumberInputEditView_left_text)
                val right = getString(R.styleable.NumberInputEditView_right_text)
                val leftShow = getBoolean(R.styleable.NumberInputEditView_left_text_isshow, true)
                val rightShow = getBoolean(R.styleable.NumberInputEditView_right_text_isshow, true)
                if(leftShow) {
                    thrid_pay_msc.visibility = View.VISIBLE
                    thrid_pay_msc.text = left
                } else {
                    thrid_pay_msc.visibility = View.GONE
                }

                if (rightShow) {
                    thrid_pay_action.visibility = View.VISIBLE
                    thrid_pay_action.text = right
                } else {
                    thrid_pay_action.visibility = View.GONE
                }
                recycle()
            }
        }
    }

    /**
     * The raw text is written first, and refreshPriceTip may then overwrite it with the clamped
     * maximum.
     */
    fun updatePrice(price: String, maxPrice: Long, isActive: Boolean) {
        thrid_pay_num.text = price
        this.maxPrice = maxPrice
        setActive(isActive)
        refreshPriceTip(price)
    }

    override fun onClick(v: View?) {
        // An inactive field ignores taps, so no dialog opens.
        if (!isActive) {
            return
        }
        val hintContent = resources.getString(R.string.tips_amount_input)
        showInputDialog(this, hintContent)
    }

    private fun showInputDialog(view: View, hintContent: String) {
        // The dialog is created once and reused, but it is configured again on each show so the
        // current gravity and anchor apply.
        if (dialog == null) {
            dialog = NumberInputDialog(context)
        }
        dialog?.configure(maxLimit.toString(), 2, priceCallback,
              context.getString(com.youzan.meiye.core.R.string.base_input_filter_toast_money, maxLimit.toString()),
              hintContent)
        dialog?.setKeyboardPosition(keyboardGravity)
        dialog?.setAnchorView(view)
        dialog?.showDialog()
    }

    private fun refreshPriceTip(s: String) {
        // Empty or non-positive input leaves both the amount and the tip unchanged.
        if (!TextUtils.isEmpty(s)) {
            if (AmountUtil.yuanToCents(s) > 0) {
                //更新价格
                thrid_pay_num.text = s
                //提示框：当输入金额小于等于手动输入模式订单金额时，更新提示信息
                thrid_pay_tip.text = ""
                // Example: with maxPrice 5000 and input "30" (3000 cents), moth is 2000 and a tip
                // shows 2000 cents formatted; input "60" gives -1000 and clamps.
                val moth = maxPrice - AmountUtil.yuanToCents(s)
                if (moth < 0) {
                    // The tip was cleared above, so a clamped amount shows no remaining-difference
                    // message.
                    thrid_pay_num.text = AmountUtil.toYuanByFen(maxPrice)
                    ToastUtil.show(R.string.order_combination_custom_tip)
                } else if (moth > 0) {
                    val msg = context.getString(
                          R.string.order_combination_input_tip, AmountUtil.toYuanByFen(moth),
                          HtmlUtils.colorString(R.color.text_warning_color))
                    thrid_pay_tip.text = HtmlUtils.fromHtml(msg)
                } else {
                    // The analytics event fires only when the input exactly equals maxPrice.
                    AnalyticsFacade.getInstance().trackViewClick(this, "p_pay_edit_amount")
                }
            }
        }
    }
}
