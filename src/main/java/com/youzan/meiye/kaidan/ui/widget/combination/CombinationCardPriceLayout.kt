/*
 * Two linked fields, a price and a whole-number discount percentage, both edited through one
 * shared number popup. totalPriceFen and totalPriceText hold a reference total, set by
 * updatePrices or setTotalPrice. Each popup listener derives the other field from that total using
 * BigDecimal math that rounds down. setPrices writes both fields and then passes the price to the
 * data-change listener, so that listener sees every change made after it is registered.
 */
package com.youzan.meiye.kaidan.ui.widget.combination

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.widget.popup.NumberInputPopup
import com.youzan.meiye.kaidan.KaidanResources
import rx.functions.Action1
import java.math.BigDecimal
import java.math.RoundingMode

internal class CombinationCardPriceLayout(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The reference total, clamped to zero or above. totalPriceText is the same amount as the
     * string the BigDecimal division uses.
     */
    private var totalPriceFen = 0L
    private var totalPriceText = "00"
    private var popup: NumberInputPopup? = null

    val priceString: String?
        get() = findViewById<TextView>(KaidanResources.IdRes.et_total_price).text?.toString()

    private var dataChangeListener: Action1<String>? = null

    /**
     * Turns an entered price into a percentage of the total, rounded down. For example, 150
     * against a total text of 200.00 gives 150*100/200 = 75. With no positive total the percentage
     * is fixed at 100, so the division never runs on zero.
     */
    private val totalPriceListener = Action1<String> { content ->
        val result = if (TextUtils.isEmpty(content)) "0.00" else content!!
        if (totalPriceFen <= 0) {
            setPrices("100", result)
        } else {
            val discount = BigDecimal(result)
                    .multiply(BigDecimal("100"))
                    .divide(BigDecimal(totalPriceText), 0, RoundingMode.FLOOR).toString()
            setPrices(discount, result)
        }
    }

    /**
     * Turns an entered percentage into a price with two decimals, rounded down. For example, 75
     * against 199.99 gives 149.9925, which becomes 149.99. Empty input counts as zero.
     */
    private val discountListener = Action1<String> { content ->
        val result = if (TextUtils.isEmpty(content)) "00" else content!!
        val totalPrice = BigDecimal(result)
                .multiply(BigDecimal(totalPriceText))
                .divide(BigDecimal("100"), 2, RoundingMode.FLOOR).toString()
        setPrices(content, totalPrice)
    }

    init {
        LayoutInflater.from(context).inflate(KaidanResources.LayoutRes.item_combination_card_total_price, this, true)
        // Both fields share a maximum of 100000000, but only the price popup allows a decimal
        // point.
        findViewById<TextView>(KaidanResources.IdRes.et_total_price).setOnClickListener {
            showPopup(true, 100000000, context.getString(KaidanResources.StringRes2.combination_card_total_price_title), totalPriceListener, findViewById<TextView>(KaidanResources.IdRes.et_total_price))
        }

        findViewById<TextView>(KaidanResources.IdRes.et_price_discount).setOnClickListener {
            showPopup(false, 100000000, context.getString(KaidanResources.StringRes2.combination_card_discount_title), discountListener, findViewById<TextView>(KaidanResources.IdRes.et_price_discount))
        }
    }

    /**
     * Every editing path ends here, so the listener always receives the price after both fields
     * are updated.
     */
    private fun setPrices(discount: String, price: String) {
        findViewById<TextView>(KaidanResources.IdRes.et_price_discount).text = discount
        findViewById<TextView>(KaidanResources.IdRes.et_total_price).text = price
        dataChangeListener?.call(price)
    }

    /**
     * The one popup is reused, so its listener, title and limits are set again before each show.
     * The cast needs an Activity context.
     */
    private fun showPopup(point: Boolean, maxValue: Long, title: String, listener: Action1<String>, anchorView: View) {
        val numberInputPopup = popup ?: NumberInputPopup(context as Activity).also {
            popup = it
        }
        numberInputPopup.setDataListener(listener)
        numberInputPopup.setValue(title, point, maxValue)
        numberInputPopup.setInputType(InputType.TYPE_CLASS_NUMBER)
        numberInputPopup.showAt(anchorView)
        numberInputPopup.show()
    }

    /**
     * Follows the same rule as totalPriceListener, but takes fen. Both amounts pass through the
     * same conversion, so the percentage is their ratio: a total of 20000 and a price of 15000
     * give 75.
     */
    fun updatePrices(fenTotal: Long, fenPrice: Long) {
        totalPriceFen = Math.max(fenTotal, 0L)
        totalPriceText = AmountUtil.toYuanByFen(totalPriceFen)
        val price = AmountUtil.toYuanByFen(fenPrice)
        if (totalPriceFen <= 0) {
            setPrices("100", price)
        } else {
            val gain = BigDecimal(price)
                    .multiply(BigDecimal("100"))
                    .divide(BigDecimal(totalPriceText), 0, RoundingMode.FLOOR).toString()
            setPrices(gain, price)
        }
    }

    fun setDataChangeListener(listener: Action1<String>) {
        dataChangeListener = listener
    }

    /**
     * Makes the given total the reference and shows it as the price, with the discount at 100.
     */
    fun setTotalPrice(totalPrice: Long) {
        totalPriceFen = Math.max(totalPrice, 0)
        totalPriceText = AmountUtil.toYuanByFen(totalPriceFen)
        setPrices("100", totalPriceText)
    }
}
