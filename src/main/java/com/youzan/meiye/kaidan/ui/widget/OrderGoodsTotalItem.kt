/*
 * Shows an order item's editable real-pay amount. setData stores the entity in mItemEntity; for
 * unpaid items it installs a decimal input filter and a TextWatcher that converts each edit from
 * yuan to fen, writes it into mItemEntity.realPay and reports it through OnTotalItemListener. Paid
 * items show reservePrice with no watcher. The setEnabled override mirrors the row's state onto
 * the EditText and greys both texts, so any enable change made through setData also locks the
 * field.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter
import kotlinx.android.synthetic.main.layout_order_goods_total_item.view.*

class OrderGoodsTotalItem : RelativeLayout {
    // The watcher writes into whichever entity this field holds when the edit happens, not
    // necessarily the one bound when the watcher was added.
    var mItemEntity: OrderItemEntity? = null
    private var listener: OnTotalItemListener? = null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_order_goods_total_item, this, true)
        // The row starts disabled, which through the override also disables the EditText and greys
        // its text until setData runs.
        isEnabled = false
    }

    fun setData(model: OrderItemEntity, orderPay: Boolean) {
        mItemEntity = model
        //已结算的实收复制
        if (model.isPay) {
            isEnabled = false
            // Paid items show reservePrice instead of realPay and get no filter or watcher, so
            // nothing is written back.
            tv_order_goods_edit_price.setText(AmountUtil.fenToYuan(model.reservePrice))
            tv_order_goods_operate_price.visibility = View.GONE
        } else {
            tv_order_goods_edit_price.filters = arrayOf<InputFilter>(
                    DecimalInputFilter(7, 2)
            )
            // The new watcher is added after this setText, so it does not report the initial
            // value.
            tv_order_goods_edit_price.setText(AmountUtil.fenToYuan(model.realPay))
            tv_order_goods_edit_price.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit is converted and both stored and reported, including clearing the
                    // field.
                    val realPay = AmountUtil.yuanToFen(s?.toString())
                    mItemEntity?.realPay = realPay
                    listener?.onAmountChanged(realPay)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            //如果是已结算 并且 非独立价 禁用点击实收价
            isEnabled = !orderPay || model.operatePrice != 0L || model.promotionType == -2
            // An unpaid item's row is editable when the order is unpaid or the item has an
            // independent price; for example, orderPay true, operatePrice 0 and promotionType 1
            // gives a disabled row with the operate price hidden.
            tv_order_goods_operate_price.visibility = if (isEnabled) View.VISIBLE else View.GONE
        }
    }

    /**
     * 设置是否可用  启用、禁用
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The state is mirrored onto the EditText so a disabled row cannot be typed into.
        tv_order_goods_edit_price.isEnabled = enabled
        if (enabled) {
            tv_order_goods_total_unit.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
            tv_order_goods_edit_price.setTextColor(ContextCompat.getColor(context, R.color.text_normal))
        } else {
            tv_order_goods_total_unit.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
            tv_order_goods_edit_price.setTextColor(ContextCompat.getColor(context, R.color.text_sub))
        }
    }

    interface OnTotalItemListener {
        /**
         * The amount is in fen, as produced by yuanToFen.
         */
        fun onAmountChanged(amount: Long)
    }

    // Only one listener is kept, and setting a new one replaces the old.
    fun setOnTotalItemListener(listener: OnTotalItemListener) {
        this.listener = listener
    }


}
