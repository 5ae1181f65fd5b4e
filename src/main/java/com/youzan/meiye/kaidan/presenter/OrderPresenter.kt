package com.youzan.meiye.kaidan.presenter

import com.youzan.meiye.orderapi.model.item.OrderItemEntity

/**
 * The order's items as the order screens hand them on once their member rights are looked up.
 */
class OrderPresenter {

    /** Gets the order's items when the lookups are done (or failed: then the items as they were). */
    interface ItemsCallback {
        /**
         * The list may be the items unchanged when a lookup failed, so callers cannot tell a
         * failed lookup from an item with no rights.
         */
        fun onResult(resultList: List<OrderItemEntity>)
    }
}
