/*
 * Editable row for one gifted service in an order, showing its name, an expiry date picker, a
 * count from 1 to 999 and a delete button. setItemData binds an OrderGiftItemEntity and writes
 * picked dates and counts straight into that same entity, then reports it through
 * Listener.onItemChanged. Delete taps go to onItemDelete. setListener may be called before or
 * after setItemData, because the callbacks read the listener field each time they fire.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.jakewharton.rxbinding.view.RxView
import com.youzan.meiye.core.widget.DateTimePickView
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.ui.widget.common.KaiDanSetNumItem
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import kotlinx.android.synthetic.main.item_service_gift_edit.view.*
import java.util.concurrent.TimeUnit

/**
 * 开单中赠送服务项的编辑条目
 *
 */
class ServiceGiftItem : LinearLayout {

    companion object

    /**
     * Both callbacks receive the bound entity itself, already updated with the new date or count.
     */
    interface Listener {

        fun onItemDelete(view: View, orderGiftItemEntity: OrderGiftItemEntity)

        fun onItemChanged(orderGiftItemEntity: OrderGiftItemEntity)
    }


    /**
     * The other two constructors delegate here, so every instance inflates the row and sets the
     * count title.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.item_service_gift_edit, this, true)
        number_set_item.setNumLayoutTitle(context?.getString(R.string.order_gift_item_type_count))
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var listener : Listener? = null

    private var entity : OrderGiftItemEntity? = null

    public fun setListener(listener : Listener) {
        this.listener = listener
    }

    public fun setItemData(entity : OrderGiftItemEntity) {
        this.entity = entity

        gift_service_name_tv.text = entity.giftItemName

        term_day_pick_item.setDateTime(entity.giftItemTermTime)
        term_day_pick_item.setDatePickedListener(object : DateTimePickView.DatePickedListener {
            override fun onDatePicked(time: Long) {
                entity.giftItemTermTime = time
                listener?.onItemChanged(entity)
            }
        })


        // giftItemValue is a Long that is narrowed to Int for the count widget and widened back
        // when the count changes.
        number_set_item.setLayoutDataByNumber(entity.giftItemValue.toInt())
        number_set_item.setGoodsNumListener(object : KaiDanSetNumItem.NumberListener {
            override fun onNumberChanged(num: Int): Boolean {
                // Returning false rejects the value. A count of 0 or 1000 leaves the entity and
                // listener untouched, while 5 is stored as 5L and reported.
                if (num > 999 || num <= 0) {
                    return false
                }
                entity.giftItemValue = num.toLong()
                listener?.onItemChanged(entity)
                return true
            }
        })
        number_set_item.setNumbLayoutAction(999)

        // throttleFirst passes only the first click in each 2-second window, so a quick double tap
        // reports a single delete.
        RxView.clicks(delete_btn).throttleFirst(2, TimeUnit.SECONDS).subscribe { listener?.onItemDelete(this@ServiceGiftItem, entity) }


    }

}
