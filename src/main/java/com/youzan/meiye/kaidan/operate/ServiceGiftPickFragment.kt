/*
 * Manages the service gifts attached to an order, starting from the "order_gift_list" argument.
 * Tapping the add area opens a service choice dialog through the router and listens on RxBus for
 * one ServiceHolder reply, which is merged into giftItems. Every add, delete or item edit calls
 * confirmSelection. It refreshes the counter and posts the whole list as a carOrderGift event.
 * renderGiftViews rebuilds the item views from giftItems, the state every handler reads and
 * changes.
 */
package com.youzan.meiye.kaidan.operate

import com.youzan.meiye.kaidan.base.onYzClickWithTrigger

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.core.holder.ServiceHolder
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.BaseCashierOperateFragment
import com.youzan.meiye.kaidan.KaidanConstants.EventHolder
import com.youzan.meiye.kaidan.ui.widget.ServiceGiftItem
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_pick_service_gift.*
import rx.Subscription
import rx.functions.Action1

class ServiceGiftPickFragment : BaseCashierOperateFragment() {

    /**
     * At most one picker listener is kept here; each picker opening replaces it, and it is also
     * registered in compositeSubscription.
     */
    private var subscription: Subscription? = null

    /**
     * Kept in display order, with newly picked gifts inserted at the front.
     */
    private val giftItems: ArrayList<OrderGiftItemEntity> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_pick_service_gift
    }

    override fun initViews() {
        add_gift_layout.onYzClickWithTrigger {
            openServicePicker()
        }

        close_btn.onYzClickWithTrigger{
            close(null)
        }
    }

    override fun initData() {
        super.initData()
        val list = args.getParcelableArrayList<OrderGiftItemEntity>("order_gift_list")
        giftItems.clear()
        list?.let {
            giftItems.addAll(it)
        }
        updateCountText()
        renderGiftViews()
    }

    private fun updateCountText() {
        gift_service_count_tv.text = getString(R.string.order_gift_added_format, giftItems.size)
    }

    private fun openServicePicker() {
        // The picker opens only while fewer than 10 gifts are listed; at 10 or more a toast is
        // shown instead.
        if (giftItems.size < 10) {
            // Subscribing before navigating keeps the dialog's reply from being missed.
            subscribeGiftEvents()
            val bundle = Bundle()
            bundle.putInt("choice_type", 100)
            Router.RouterBuilder(requireContext()).withBundle(bundle).build().navigate("//order/choice_dialog")
        } else {
            ToastUtil.showRes(R.string.service_ongoing_detail_add_toast)
        }
    }

    private fun subscribeGiftEvents() {
        // Cancels a listener left over from a picker that never replied, so a later reply is not
        // handled twice.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }
        subscription = RxBus.getInstance().observeOfClass(ServiceHolder::class.java)
                .subscribe(object : Action1<ServiceHolder?> {
                    override fun call(event: ServiceHolder?) {
                        if (event?.service != null) {
                            //add gift
                            val giftEntity = convertServiceToGift(event.service)
                            // Gifts match on giftItemUnique, the service's goods id as a string.
                            // Picking the same service twice raises giftItemValue from 1 to 2
                            // instead of adding a second row.
                            var giftIndex = -1
                            for ((index, item) in giftItems.withIndex()) {
                                if (item.giftItemUnique == giftEntity.giftItemUnique) {
                                    giftIndex = index
                                    break
                                }
                            }

                            if(giftIndex >= 0){
                                giftItems[giftIndex].giftItemValue ++
                            } else {
                                giftItems.add(0,giftEntity)
                            }
                            confirmSelection()
                            renderGiftViews()
                        }
                        // Unsubscribes after the first event, even one carrying no service, so
                        // each picker opening handles exactly one reply.
                        subscription?.unsubscribe()
                    }
                }, IgnoreErrorAction)
        compositeSubscription.add(subscription)
    }

    private object IgnoreErrorAction : Action1<Throwable> {
        override fun call(throwable: Throwable) {}
    }

    private fun renderGiftViews() {
        // Rebuilt from scratch each time, so the views always follow the current giftItems.
        content_layout.removeAllViews()
        for (giftItem in giftItems) {
            // Only items with giftType 1 get a row, but every item adds a 16dp spacer.
            if (giftItem.giftType == 1) {
                content_layout.addView(createGiftView(giftItem))
            }
            content_layout.addView(createSpacer())
        }
    }

    private fun createGiftView(giftItem: OrderGiftItemEntity): View {
        val view = ServiceGiftItem(requireContext())
        view.setItemData(giftItem)
        view.setListener(object : ServiceGiftItem.Listener {
            override fun onItemDelete(view: View, giftItem: OrderGiftItemEntity) {
                // Updates the list and removes only this view instead of rerendering, then posts
                // the new list.
                giftItems.remove(giftItem)
                content_layout.removeView(view)
                confirmSelection()
            }

            override fun onItemChanged(giftItem: OrderGiftItemEntity) {
                confirmSelection()
            }
        })
        return view
    }

    private fun createSpacer(): Space {
        val space = Space(requireContext())
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 16.0))
        space.layoutParams = params
        return space
    }

    private fun convertServiceToGift(service: ServiceEntity): OrderGiftItemEntity {
        val giftItemEntity = OrderGiftItemEntity()
        // New gifts expire at the end of the day one year from now, as computed by
        // defaultTermTime.
        giftItemEntity.giftItemTermTime = defaultTermTime()
        giftItemEntity.giftItemName = service.mItemName
        giftItemEntity.giftItemUnique = service.mGoodsId.toString()
        giftItemEntity.giftType = 1
        giftItemEntity.giftItemValue = 1L
        return giftItemEntity
    }

    /**
     * default term time to one year later.
     */
    private fun defaultTermTime(): Long {
        // Local time now plus one year, then set to 23:59:59.999 on that same day.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR,1)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.timeInMillis
    }

    private fun confirmSelection() {
        updateCountText()
        RxBus.getInstance().post(Intent(EventHolder.carOrderGift).also {
            // Posts the full current list rather than just the change, so receivers can replace
            // their copy wholesale.
            it.putExtra("EXTRA_GIFT_DATA_LIST", giftItems)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }

}
