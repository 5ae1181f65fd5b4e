/*
 * Runs once the shop check passes: the reservation is converted into an order model and opened in
 * the cashier billing screen.
 */
package com.youzan.meiye.subscribe.ui.detail

import android.os.Bundle

import com.youzan.meiye.base.router.Router
import com.youzan.meiye.business.SubscribeToOrderConverter
import com.youzan.meiye.core.aop.ShopValidChecker
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity

/**
 * desc：打开收银台开单
 */
internal class OpenCashierCallback constructor(private val entity: SubscribeEntity) : ShopValidChecker.ShopValidCallback {

    override fun onShopValid() {
        val bundle = Bundle()
        // The converted order travels as a Parcelable under this key, so the receiving screen
        // reads it from the bundle by the same key.
        bundle.putParcelable("subscribe_order_entity", SubscribeToOrderConverter.convert(entity))
        Router.navigate(Modules.Home.CASHIERDESK.KAIDAN_URL, bundle)
    }
}
