/*
 * A price-and-discount editor. In edit mode, tapping the price or discount field opens a shared
 * NumberInputDialog; in view mode, a single summary text shows the price followed by the discount.
 * Both inputs end in updateEditTexts, which writes the two fields, rebuilds the summary and passes
 * the price string to the price change listener. The stored price is the reference amount:
 * entering a price recomputes the discount against it, and entering a discount recomputes the
 * price from it. setPrices or setLayoutDataByEntity should therefore run before the dialogs are
 * used. Titles, the discount title colour and one shared text size come from XML attributes.
 */
package com.youzan.meiye.core.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.R
import com.youzan.meiye.core.widget.dialog.NumberInputDialog
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class PriceDiscountView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_price_discount_layout, this, true)
        // The price dialog gets DEFAULT_MAX_PRICE_VALUE as its bound, flag 2 and priceListener,
        // and its toast embeds the bound. These lambdas read the listeners and limits only when
        // tapped, after the later property initializers have run.
        findViewById<LinearLayout>(R.id.price_layout).setOnClickListener {
            showInputDialog(DEFAULT_MAX_PRICE_VALUE, 2, context.getString(R.string.combination_card_total_price_title),
                    priceListener, context.getString(R.string.base_input_filter_toast_money, DEFAULT_MAX_PRICE_VALUE.toString()), findViewById<TextView>(R.id.et_price)); SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The discount dialog uses the same path with DEFAULT_MAX_DISCOUNT_VALUE, flag 0 and
        // discountListener.
        findViewById<LinearLayout>(R.id.discount_layout).setOnClickListener {
            showInputDialog(DEFAULT_MAX_DISCOUNT_VALUE, 0, context.getString(R.string.combination_card_discount_title),
                    discountListener, context.getString(R.string.base_input_filter_toast_discount, DEFAULT_MAX_DISCOUNT_VALUE.toString()), findViewById(R.id.et_discount)); SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.PriceDiscountView)
        val priceTitle = array.getString(R.styleable.PriceDiscountView_priceTitle)
        val discountTitle = array.getString(R.styleable.PriceDiscountView_discountTitle)
        val discountTitleColor = array.getColor(R.styleable.PriceDiscountView_discountTitleColor,
                ContextCompat.getColor(context, R.color.text_normal))
        val dimen = array.getDimension(R.styleable.PriceDiscountView_priceDiscountTextSize,
                context.resources.getDimension(R.dimen.sp_16))
        setTitleStr(priceTitle)
        setDiscountTitleStr(discountTitle)
        findViewById<TextView>(R.id.discount_title).setTextColor(discountTitleColor)
        findViewById<TextView>(R.id.et_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen)
        findViewById<TextView>(R.id.price_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen)
        findViewById<TextView>(R.id.et_discount).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen)
        findViewById<TextView>(R.id.discount_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen)
        array.recycle()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * Each dialog input calls it with "amount" or "percent", naming which field was edited.
     */
    var mTrackHelper: Action1<String>? = null
    private var priceChangeListener: Action1<String>? = null
    fun setPriceChangeListener(listener: Action1<String>) {
        this.priceChangeListener = listener
    }

    /**
     * The summary is refreshed as well, because its format depends on the mode.
     */
    fun setEditing(editing: Boolean) {
        this.editing = editing
        switchLayout(this.editing)
        refreshPriceText()
    }

    /**
     * Does nothing unless editing. The single dialog is reconfigured on each call with the bound,
     * flag, listener, toast, title and the tapped field's current text, then anchored to that
     * field.
     */
    private fun showInputDialog(max: Long, flag: Int, title: String, listener: Action1<String>, toastStr: String, view: TextView) {
        if (editing) {
            inputDialog = if (inputDialog == null) NumberInputDialog(context) else inputDialog
            inputDialog?.configure(max.toString(), flag, listener, toastStr, title, view.text.toString(), title)
            inputDialog?.align(2)
            inputDialog?.setAnchor(view)
            inputDialog?.show()
        }
    }

    /**
     * Created on first use by showInputDialog and shared by both fields.
     */
    private var inputDialog: NumberInputDialog? = null
    //TODO 需要确定原价的最大边界值
    val DEFAULT_MAX_PRICE_VALUE: Long = 10000_0000
    //默认输入的最大折扣值：100折
    val DEFAULT_MAX_DISCOUNT_VALUE: Long = 100_0000

    /**
     * A null entity is ignored. In both cases originPriceWithNum is the reference; a paid item
     * shows reservePrice as its amount, and any other item shows realPay.
     */
    fun setLayoutDataByEntity(entity: OrderItemEntity?) {
        entity?.let {
            if (entity.isPay) {
                setPrices(entity.originPriceWithNum, entity.reservePrice)
            } else {
                setPrices(entity.originPriceWithNum, entity.realPay)
            }
        }
    }

    /**
     * With throttleFirst, after one click is delivered, further clicks within the next second are
     * dropped.
     */
    fun setQuickAction(text: String?, action: Action1<Any>) {
        findViewById<TextView>(R.id.quick_action_tv).text = text
        com.jakewharton.rxbinding.view.RxView.clicks(findViewById<TextView>(R.id.quick_action_tv))
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(action)

    }

    /**
     * Starts true, so dialogs open even before setEditing is called; until switchLayout runs, the
     * inflated XML decides which layout is visible.
     */
    private var editing = true
    fun switchLayout(edit: Boolean) {
        if (edit) {
            findViewById<LinearLayout>(R.id.info_layout).visibility = GONE
            findViewById<LinearLayout>(R.id.edit_layout).visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.info_layout).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.edit_layout).visibility = GONE
        }
    }

    private var price: Long = 0
    /**
     * The stored reference is floored at zero, while the discount comes from percentOfWhole
     * applied to the arguments as passed. The price text is realPrice converted by toYuanByFen.
     */
    fun setPrices(price: Long, realPrice: Long) {
        this.price = Math.max(price, 0)
        val discount = AmountUtil.percentOfWhole(price, realPrice).toString()
        val priceStr: String = AmountUtil.toYuanByFen(realPrice)
        updateEditTexts(discount, priceStr)
    }

    /**
     * Returns the price field's text as shown, not the stored reference amount.
     */
    fun getPriceString(): String? {
        return findViewById<TextView>(R.id.et_price).text?.toString()
    }


    /**
     * The entered string is converted with yuanToCents and compared against the stored price to
     * get the discount, and the string itself becomes the price text.
     */
    private val priceListener: Action1<String> = Action1 { s ->
        val discount = AmountUtil.percentOfWhole(price, AmountUtil.yuanToCents(s)).toString()
        updateEditTexts(discount, s!!)
        mTrackHelper?.call("amount")
    }

    /**
     * Empty input counts as "0", so the price is then set to percentOf(price, 0).
     */
    private val discountListener: Action1<String> = Action1 { s ->
        var discountStr = s;
        if (TextUtils.isEmpty(discountStr)) {
            discountStr = "0";
        }
        val realPrice = AmountUtil.percentOf(price, discountStr.toLong())
        val priceStr: String = AmountUtil.toYuanByFen(realPrice)
        updateEditTexts(discountStr, priceStr)
        mTrackHelper?.call("percent")
    }

    fun setDiscountTitleStr(discountTitle: String?) {
        findViewById<TextView>(R.id.discount_title).text = discountTitle
    }

    fun setTitleStr(priceTitle: String?) {
        findViewById<TextView>(R.id.price_title).text = priceTitle
    }


    /**
     * The fields are written first because refreshPriceText reads the summary from them; the
     * listener receives the price string last.
     */
    private fun updateEditTexts(discount: String, priceStr: String) {
        findViewById<TextView>(R.id.et_price).text = priceStr
        findViewById<TextView>(R.id.et_discount).text = discount
        refreshPriceText()

        priceChangeListener?.call(priceStr)
    }

    /**
     * In edit mode the summary shows only the price text; otherwise it shows the price text, four
     * spaces, then the discount text.
     */
    private fun refreshPriceText() {
        val priceText = context.getString(R.string.amount_unit_prefix, findViewById<TextView>(R.id.et_price).text.toString())
        val discountText = context.getString(R.string.price_discount_title_prefix, findViewById<TextView>(R.id.et_discount).text.toString())
        findViewById<TextView>(R.id.price_tv).text = if (editing) priceText else priceText + "    " + discountText
    }
}
