/*
 * Shows an order's gift items in a vertical list and lets the user remove one, with the whole
 * section switched on or off by a shop setting. Callers pass the list to setGiftItemData and then
 * call refreshVisibility, which reads the setting into the enabled flag. That flag is shared with
 * the row binder, which uses it to show or hide each delete icon and to gate the delete callback.
 * It is also shared with the row tap handler, which forwards taps to this layout's own click
 * listener.
 */
package com.youzan.meiye.kaidan.car.widget.order

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.core.helper.ShopSettingStore
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.layout_car_gift.view.*

/**
 * 购物车赠礼包
 */
class CarGiftLayout : RelativeLayout {
    // Receives the gift whose delete icon was tapped while the section is enabled.
    interface GiftSelectListener {
        fun onDelete(item: OrderGiftItemEntity)
    }

    // Null until setListener is called, so delete taps before then are dropped.
    private var listener: GiftSelectListener? = null

    private var adapter: GiftAdapter

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        adapter = GiftAdapter()

        setBackgroundResource(R.color.white)
        // Inflates into this layout (attachToRoot true) so the synthetic view references resolve
        // before initRecyclerView uses rv_gift_items.
        LayoutInflater.from(context).inflate(R.layout.layout_car_gift, this, true)
        initRecyclerView()
    }

    // Snapshot of the shop setting, changed only by refreshVisibility; true until that first runs.
    private var enabled: Boolean = true

    fun setListener(listener: GiftSelectListener) {
        this.listener = listener
    }

    fun setGiftItemData(data: List<OrderGiftItemEntity>?) {
        adapter.setData(data)
    }

    fun refreshVisibility() {
        enabled = ShopSettingStore.isOrderGiftEnabled()

        if (enabled) {
            tv_gift_title_arrow.visibility = View.VISIBLE
            tv_gift_title_hint.visibility = View.VISIBLE
            visibility = View.VISIBLE
        } else {
            tv_gift_title_arrow.visibility = View.INVISIBLE
            tv_gift_title_hint.visibility = View.INVISIBLE
            // With the setting off, the section stays visible only if gifts are already listed.
            // For example, two gifts keep it shown without arrow and hint, while a null or empty
            // list hides it. Call this after setGiftItemData so the count is current.
            visibility = if (adapter.getData()?.size ?: 0 > 0) View.VISIBLE  else View.GONE
        }

        isEnabled = enabled
    }

    private fun initRecyclerView() {
        rv_gift_items.layoutManager = LinearLayoutManager(context)
        rv_gift_items.isNestedScrollingEnabled = false
        rv_gift_items.adapter = adapter
        rv_gift_items.setOnItemClickListener(object : HeaderClickDispatcher.ClickListener {
            override fun onClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
                // A tap on any row acts as a tap on the whole layout, but only while enabled.
                if (enabled) {
                    performClick()
                }
            }
        })
    }

    private inner class GiftAdapter : TitanAdapter<OrderGiftItemEntity>(R.layout.view_item_car_gift, mutableListOf()) {
        /**
         * A null item leaves name and count blank, passes 0 as the term time, and its delete tap
         * does nothing.
         */
        override fun bindItem(holder: ViewHolder, position: Int, item: OrderGiftItemEntity?) {
            val viewDelete = holder.getImageView(R.id.img_gift_item_delete)
            val viewGiftName = holder.getTextView(R.id.tv_gift_item_name)
            val viewGiftNum = holder.getTextView(R.id.tv_gift_item_num)
            val viewGiftTime = holder.getTextView(R.id.tv_gift_item_time)
            viewGiftName.text = item?.giftItemName
            viewGiftNum.text = item?.giftItemValue?.toString()
            viewGiftTime.text = DateUtil.formatTimeOrEmpty(item?.giftItemTermTime ?: 0L, "yyyy-MM-dd")

            viewDelete.setOnClickListener {
                if (item != null && this@CarGiftLayout.enabled) {
                    listener?.onDelete(item)
                }
            }
            // The flag is read at bind time, and refreshVisibility does not rebind rows, so rows
            // already bound keep the icon state from their last bind.
            viewDelete.visibility = if (this@CarGiftLayout.enabled) View.VISIBLE else View.INVISIBLE
        }
    }
}
