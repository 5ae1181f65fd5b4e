/*
 * Lets the user build a list of gift entries for an order. Tapping the add button opens a choice
 * dialog and subscribes once to the event bus; the selected service is turned into a gift entry
 * and merged into giftList. After setGiftData, giftList is the same list object the caller passed
 * in, so both sides see changes. Every add, delete or edit notifies OnGiftListChangedListener and
 * rebuilds the gift rows between the first and last child of the list container. Pending
 * subscriptions are cleared when the view detaches.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.core.event.choice.ServiceSelectedEvent
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator

import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.view_layout_add_gift.view.*

import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class AddOrderGiftLayout(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Current one-shot selection subscription; it is replaced on each add tap, so at most one is
     * waiting.
     */
    private var subscription: Subscription? = null
    /**
     * Gift entries shown by this view; null and empty both hide the list container.
     */
    private var giftList: ArrayList<OrderGiftItemEntity>? = null
    private var listener: OnGiftListChangedListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_layout_add_gift, this, true)
        tv_add_order_gift.setOnClickListener {
            onAddGiftClicked()
        }
    }

    /**
     * Builds the row for one entry. Deleting removes that entry from giftList by equality, removes
     * the row from the container, then notifies. onItemChanged only forwards the current giftList
     * to the listener.
     */
    private fun createGiftItemView(entity: OrderGiftItemEntity): ServiceGiftItem {
        val view = ServiceGiftItem(context)
        view.setItemData(entity)
        view.setListener(object : ServiceGiftItem.Listener {
            override fun onItemDelete(view: View, entity: OrderGiftItemEntity) {
                giftList?.remove(entity)
                layout_order_gift_list.removeView(view)
                listener?.onGiftListChanged(giftList)
            }

            override fun onItemChanged(entity: OrderGiftItemEntity) {
                listener?.onGiftListChanged(giftList)
            }
        })
        return view
    }

    /**
     * Turns a selected service into a gift entry with value 1 and giftType 1. The goods id is its
     * unique key and the term ends one year from now.
     */
    private fun toGiftItem(entity: ServiceEntity): OrderGiftItemEntity {
        return OrderGiftItemEntity().apply {
            giftItemTermTime = getTimeByNextYear()
            giftItemName = entity.mItemName
            giftItemUnique = entity.mGoodsId.toString()
            giftType = 1
            giftItemValue = 1
        }
    }

    private fun refreshGiftList() {
        // Keep the first and the last child and drop the gift views between them
        if (layout_order_gift_list.childCount > 2) {
            layout_order_gift_list.removeViews(1, layout_order_gift_list.childCount - 2)
        }

        giftList?.let {
            if (it.isNotEmpty()) {
                layout_order_gift_list.visibility = View.VISIBLE
                // Walks backwards and inserts each row at index 1, so the final order matches the
                // list. For [A, B, C], C goes in first, then B before it, then A, giving A, B, C.
                // Entries whose giftType is not 1 get no row.
                for (i in it.size-1 downTo 0) {
                    val entity = it[i]
                    if (entity.giftType == 1) {
                        layout_order_gift_list.addView(createGiftItemView(entity), 1)
                    }
                }
            } else {
                layout_order_gift_list.visibility = View.GONE
            }
        } ?: let {
            layout_order_gift_list.visibility = View.GONE
        }
    }

    private fun onAddGiftClicked() {
        // The cap of 10 counts entries, not the summed giftItemValue of repeated picks.
        if ((giftList?.size ?: 0) < 10) {
            // The subscription is in place before the dialog is opened.
            subscribeToServiceSelection()
            val bundle = Bundle()
            bundle.putInt("choice_type", 100)
            Navigator.Builder(context).extras(bundle).build().navigate("//order/choice_dialog")
        } else {
            Toaster.show(R.string.service_ongoing_detail_add_toast)
        }
    }

    private fun subscribeToServiceSelection() {
        // Drops any earlier subscription still waiting, so repeated taps leave only one handler.
        subscription?.run {
            if(!this.isUnsubscribed) {
                this.unsubscribe()
            }
        }
        subscription = EventBus.getInstance().observe<ServiceSelectedEvent>(ServiceSelectedEvent::class.java)
                .subscribe(Action1 {
                    it?.run {
                        it.entity?.run {
                            val newItem = toGiftItem(this)
                            if (giftList == null) {
                                giftList = ArrayList()
                            }
                            // A pick whose goods id is already listed raises that entry's
                            // giftItemValue by one; a new pick goes to the front.
                            var target = giftList!!.indexOfFirst {
                                it.giftItemUnique == newItem.giftItemUnique
                            }
                            if (target >= 0) {
                                giftList!![target].giftItemValue += 1
                            } else {
                                giftList!!.add(0, newItem)
                            }
                            // The listener hears about the change before the rows are rebuilt.
                            listener?.onGiftListChanged(giftList)
                            refreshGiftList()
                        }
                    }

                    // Only one selection is taken per subscription
                    subscription?.unsubscribe()
                }, ThrowableIgnoringAction)
        // Also tracked here so onDetachedFromWindow can cancel it if no pick arrives.
        compositeSubscription.add(subscription)
    }

    /**
     * Returns the same month and day one year on, at 23:59:59.999 in the device time zone.
     */
    private fun getTimeByNextYear(): Long {
        val ca = Calendar.getInstance()
        ca.add(Calendar.YEAR, 1)
        ca.set(Calendar.HOUR_OF_DAY, 23)
        ca.set(Calendar.MINUTE, 59)
        ca.set(Calendar.SECOND, 59)
        ca.set(Calendar.MILLISECOND, 999)
        return ca.timeInMillis
    }

    private val compositeSubscription = CompositeSubscription()
    override fun onDetachedFromWindow() {
        compositeSubscription.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Input that is not an ArrayList leaves giftList null, which hides the list.
     */
    fun setGiftData(data: List<OrderGiftItemEntity>?) {
        giftList = data as? ArrayList<OrderGiftItemEntity>
        listener?.onGiftListChanged(giftList)
        refreshGiftList()
    }

    fun setListener(listener: OnGiftListChangedListener) {
        this.listener = listener
    }

    /**
     * Receives the shared giftList, possibly null, after every change.
     */
    interface OnGiftListChangedListener {
        fun onGiftListChanged(giftList: ArrayList<OrderGiftItemEntity>?)
    }
}
