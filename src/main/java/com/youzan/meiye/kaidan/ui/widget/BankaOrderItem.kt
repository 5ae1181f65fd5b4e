/*
 * Shows one order line item as a vertical card made of info, count, rights, total and seller
 * sub-views, all bound to a single OrderItemEntity. setLayoutDataByEntity must be called first;
 * until then every handler does nothing because orderItem is null. Count and total edits write
 * into that entity and rebind the sub-views that depend on the changed values. They then report
 * through BankaOrderItemListener, which is also told about delete, rights and seller taps.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.toast.Toaster

import kotlinx.android.synthetic.main.layout_banka_item.view.*

class BankaOrderItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {
    private var listener: BankaOrderItemListener? = null
    // Entity passed to setLayoutDataByEntity; edits write into this same object.
    private var orderItem: OrderItemEntity? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_banka_item, this, true)
        orientation = LinearLayout.VERTICAL

        item_card_info.setOnDeleteItemListener(object : BankaShowCardItem.OnDeleteItemListener {
            override fun onDeleteItem(v: View) {
                if (orderItem != null && listener != null) {
                    listener!!.onDelete(this@BankaOrderItem, orderItem!!)
                }
            }
        })

        item_card_num.setGoodsNumListener(object : OrderGoodsNumItem.OnGoodsNumChangeListener {
            // Returning false rejects the new count: zero or below silently, above 12 with a
            // toast.
            override fun onNumChanged(num: Int): Boolean {
                if (num <= 0) {
                    return false
                }

                if (num > 12) {
                    Toaster.show(context.getString(R.string.banka_toast_number_limit, 12))
                    return false
                }

                if (orderItem != null) {
                    orderItem!!.num = num
                    // realPay is rebuilt from scratch: originPrice 5000, count 3 and
                    // totalPromotionPrice 1000 give 14000. Any amount set earlier through the
                    // total view is replaced.
                    orderItem!!.realPay = orderItem!!.originPrice * orderItem!!.num - orderItem!!.totalPromotionPrice
                    item_card_info.bindOrderItem(orderItem!!)
                    item_card_rights.setLayoutDataByEntity(orderItem!!)
                    item_card_total.setData(orderItem!!, true)
                    notifyItemChanged()
                }

                return true
            }
        })

        item_card_total.setOnTotalItemListener(object : OrderGoodsTotalItem.OnTotalItemListener {
            // An amount typed in the total view replaces realPay without touching the count, and
            // only the rights view is refreshed.
            override fun onAmountChanged(realPay: Long) {
                if (orderItem != null) {
                    orderItem!!.realPay = realPay
                    item_card_rights.setLayoutDataByEntity(orderItem!!)
                    notifyItemChanged()
                }
            }
        })

        item_card_rights.setOnClickListener {
            if (orderItem != null && listener != null) {
                listener!!.onRightsClick(this@BankaOrderItem, orderItem!!)
            }
        }

        item_card_seller.setOnClickListener {
            if (orderItem != null && listener != null) {
                listener!!.onSellerClick(this@BankaOrderItem, orderItem!!)
            }
        }
    }

    // Runs only when both an entity and a listener are set.
    private fun notifyItemChanged() {
        if (orderItem != null && listener != null) {
            listener!!.onItemChanged(this@BankaOrderItem, orderItem!!)
        }
    }

    fun setBankaOrderItemListener(listener: BankaOrderItemListener) {
        this.listener = listener
    }

    fun setLayoutDataByEntity(model: OrderItemEntity) {
        orderItem = model

        item_card_info.bindOrderItem(model)
        // Items with itemType 4 hide the count and rights views, so their count cannot be changed
        // here.
        if (model.itemType == 4) {
            item_card_num.visibility = View.GONE
            item_card_rights.visibility = View.GONE
        } else {
            item_card_num.visibility = View.VISIBLE
            item_card_num.setLayoutDataByEntity(model)
            item_card_rights.visibility = View.VISIBLE
            item_card_rights.setLayoutDataByEntity(model)
        }
        item_card_total.setData(model, true)
        item_card_seller.setLayoutDataByEntity(model)
    }

    // Every callback gets this card view and its bound entity.
    interface BankaOrderItemListener {
        fun onItemChanged(view: View, entity: OrderItemEntity)

        fun onDelete(view: View, entity: OrderItemEntity)

        fun onRightsClick(view: View, entity: OrderItemEntity)

        fun onSellerClick(view: View, entity: OrderItemEntity)
    }
}
