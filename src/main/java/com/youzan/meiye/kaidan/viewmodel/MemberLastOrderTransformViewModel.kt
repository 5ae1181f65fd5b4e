/*
 * Rebuilds a member's last order as a fresh list of order items. loadLastOrderGoods fetches the
 * current goods for the shop by the old items' goods ids. transformOrderItems then keeps only
 * on-shelf goods whose goods id and SKU match an old item, and toOrderItem turns each match into a
 * one-unit order item priced from that SKU. The result, or null on failure, is published through
 * transformedItems.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsRightsApi
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SpecificationEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ContextSubscriber

class MemberLastOrderTransformViewModel(activity: Activity) : BaseViewModel(activity) {

    private val transformedItemsLiveData = MutableLiveData<ArrayList<OrderItemEntity>>()

    val transformedItems: MutableLiveData<ArrayList<OrderItemEntity>>
        get() = transformedItemsLiveData

    /**
     * Quantity is fixed at 1, and both the original price and the amount paid take the SKU's
     * current price, not the old order's price. Specifications are filled only when the SKU has a
     * name list.
     */
    private fun toOrderItem(goodsService: MeiyeGoodsService, stockVO: MeiyeGoodsVO): OrderItemEntity {
        return OrderItemEntity().apply {
            itemId = goodsService.id
            itemName = goodsService.title
            itemAlias = goodsService.goodsAlias
            itemSnapshotId = goodsService.snapshotId
            itemType = 1
            num = 1
            goodsId = goodsService.goodsId
            skuId = stockVO.skuId
            originPrice = stockVO.price
            realPay = stockVO.price

            stockVO.nameList?.let {
                specifications = ArrayList()
                it.forEach {
                    specifications.add(SpecificationEntity().apply {
                        name = it.kname
                        value = it.vname
                    })
                }
            }

        }
    }

    /**
     * Every old item is checked against every fetched service, so two matching services yield two
     * entries.
     */
    private fun transformOrderItems(orderItemsList: List<MemberLastOrderEntity.OrderItemsEntity>?,
                                    serviceList: List<MeiyeGoodsService>?) {
        val newItemList = ArrayList<OrderItemEntity>()
        if (orderItemsList != null && serviceList != null) {
            orderItemsList.forEach { orderItems ->
                serviceList.forEach { goodsService ->
                    if (goodsService.isOnShelve && orderItems.goodsId == goodsService.goodsId) {
                        var stockVO: MeiyeGoodsVO? = null
                        goodsService.defaultGoodsStock?.let {
                            // The default stock counts only when its SKU equals the old item's
                            // SKU.
                            if (it.skuId == orderItems.skuId) {
                                stockVO = goodsService.getDefaultGoodsStock()
                            }
                        }
                        // A matching SKU in the stock list wins over the default stock
                        goodsService.goodsStockVOList?.forEach { vo ->
                            vo?.let {
                                // Later matches overwrite earlier ones, so the last matching SKU
                                // in the list is used. For example, if old SKU 7 matches the
                                // default and the list's seventh entry, the list entry wins.
                                if (it.skuId == orderItems.skuId) {
                                    stockVO = it
                                }
                            }
                        }
                        // If no stock matched the SKU, the service adds nothing.
                        stockVO?.let {
                            newItemList.add(toOrderItem(goodsService, stockVO!!))
                        }
                    }
                }
            }
            // Both branches publish a list, which is empty when nothing matched or either input
            // was null.
            transformedItemsLiveData.setValue(newItemList)
        } else {
            transformedItemsLiveData.setValue(newItemList)
        }
    }

    fun loadLastOrderGoods(orderItems: List<MemberLastOrderEntity.OrderItemsEntity>?) {
        // Returns without publishing, so observers receive nothing for a null or empty order.
        if (orderItems.isNullOrEmpty()) {
            return
        }
        val goodsIdList = ArrayList<Long?>()
        orderItems.forEach {
            // Null or repeated goods ids are passed on to the request unchanged.
            goodsIdList.add(it?.goodsId)
        }
        val zid = AccountManager.get()
                .getAccount()
                .getShopId()
        val subscription = GoodsRightsApi
                .getGoodsByIds(zid, goodsIdList)
                .subscribe(object : ContextSubscriber<Any>(activity) {
                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        // Failure posts null rather than an empty list, so observers can tell a
                        // failed request from an order with no matching goods.
                        transformedItemsLiveData.setValue(null)
                    }

                    override fun onNext(t: Any?) {
                        transformOrderItems(orderItems, t as List<MeiyeGoodsService>?)
                    }
                })
        subscriptions.add(subscription)
    }

}
