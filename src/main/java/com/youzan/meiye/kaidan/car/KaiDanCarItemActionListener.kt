/*
 * Handles taps on one cart row of the order item adapter. Deleting removes the item from the
 * fragment's view model, restores the fragment from an empty Bundle and records an analytics click
 * tagged "kaidan". Tapping the count opens the number keyboard anchored to the tapped view, and
 * account-delete taps do nothing.
 */
package com.youzan.meiye.kaidan.car

import android.os.Bundle
import android.view.View
import com.youzan.meiye.kaidan.car.widget.kaidan.CarCommonItemLayout
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class KaiDanCarItemActionListener internal constructor(
        private val layout: CarCommonItemLayout,
        private val adapter: KaiDanCarFragment.OrderItemAdapter,
        private val entity: OrderItemEntity
) : CarCommonItemLayout.CarCommonItemActionListener {

    override fun onDeleteClick(model: OrderItemEntity) {
        adapter.fragment.getKaidanViewModel().removeOrderItem(model)
        adapter.fragment.restoreArguments(Bundle())
        AnalyticsFacade.getInstance().trackViewClickWithExtra(layout, "p_car_remove_order_item",
                hashMapOf("type" to "kaidan"))
    }

    override fun onNumClick(model: OrderItemEntity, attchedView: View) {
        adapter.fragment.showNumberKeyboard(model, attchedView)
    }

    override fun onAccountDeleteClick(model: OrderItemEntity) {
    }
}
