/*
 * Wraps the cart's item row so a combination-card sale can edit one item. The parent gives the
 * item through setOrderItemEntity and sets a listener. A delete tap on the row goes straight to
 * onItemRemoved, and a tap on the count opens a number keyboard anchored at the count. A count
 * above zero is written into the item, realPay is recomputed, the row is redrawn and onItemChanged
 * reports the change. The item is changed in place, so the parent sees the new values on the
 * object it passed in.
 */
package com.youzan.meiye.kaidan.ui.widget.combination

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.car.widget.combination.CombinationOrderItemLayout
import com.youzan.meiye.kaidan.keyboard.NumberKeyboardFactory
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.toast.Toaster
import rx.functions.Action1

/**
 * One item row of the older combination-card sale page (CombinationCardOrderFragment): the cart's
 * row (CombinationOrderItemLayout: name, count, price) whose delete removes the item and whose
 * count opens the number keyboard; a new count reprices the item and is reported as a change.
 */
class CombinationCardItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnOrderItemChangeListener {
        fun onItemRemoved(item: OrderItemEntity?)
        fun onItemChanged(item: OrderItemEntity?)
    }

    private val row = CombinationOrderItemLayout(context)
    private var orderItem: OrderItemEntity? = null
    private var listener: OnOrderItemChangeListener? = null

    init {
        addView(row)
        row.setOnItemChangeListener(object : CombinationOrderItemLayout.CombinationItemActionListener {
            override fun onDeleteClick(entity: OrderItemEntity) {
                listener?.onItemRemoved(entity)
            }

            override fun onNumClick(entity: OrderItemEntity, view: View) {
                showNumKeyboard(entity, view)
            }
        })
    }

    fun setOrderItemEntity(item: OrderItemEntity) {
        orderItem = item
        row.setOrderItemEntity(item)
    }

    fun setOnOrderItemChangeListener(listener: OnOrderItemChangeListener) {
        this.listener = listener
    }

    private fun showNumKeyboard(item: OrderItemEntity, anchor: View) {
        val dialog = NumberKeyboardFactory.createNumberKeyboard(context, item.num.toString(), null, Action1<String> {
            // Input is trimmed, read as a decimal, then cut to an int: "3" gives 3 and "2.7" gives
            // 2. Blank or non-numeric text gives 0, which the else branch rejects with a toast.
            val num = it.trim().toBigDecimalOrNull()?.toInt() ?: 0
            if (num > 0) {
                item.num = num
                // Example: originPrice 1000, count 3 and a total promotion of 200 give realPay
                // 3000 - 200 = 2800.
                item.realPay = item.originPrice * item.num - item.getTotalPromotionPrice()
                row.setOrderItemEntity(item)
                listener?.onItemChanged(item)
            } else {
                Toaster.show(R.string.kaidan_numberkeyboard_item_num_min_toast)
            }
        })
        dialog.setKeyboardPosition(2)
        dialog.setAnchor(anchor)
        dialog.show()
    }
}
