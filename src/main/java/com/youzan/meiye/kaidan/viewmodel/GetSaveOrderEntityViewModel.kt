/*
 * Turns an order detail into an OrderSaveEntity paired with its coupon, if it has one, and
 * publishes the pair through saveOrderAndCoupon, while orderDetailLiveData gets the raw detail.
 * loadOrderDetail fetches the detail by order number. onOrderDetailLoaded takes a detail already
 * in hand and first looks up member card rights for eligible items. Both paths end in
 * handleOrderDetail, which publishes the detail, checks the order state, copies the fields,
 * fetches a coupon when a promotion identification is present and emits the pair. Network errors
 * go to networkErrorLiveData.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.order.builder.operate.OrderItemOperator
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.kaidan.presenter.OrderPresenter
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.coupon.api.CouponService
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber
import rx.Observable

class GetSaveOrderEntityViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * The CouponInfo half is null when the order has no promotion identification.
     */
    val saveOrderAndCoupon = MutableLiveData<Pair<OrderSaveEntity, CouponInfo?>>()
    val orderDetailLiveData = MutableLiveData<OrderDetailEntity>()

    private fun fetchCouponPair(entity: OrderSaveEntity, couponDetail: String):
        Observable<Pair<OrderSaveEntity, CouponInfo>> {
        // Pairing the coupon with the entity keeps both together for the single subscriber.
        return CouponService().getCoupon(couponDetail).map {
            Pair(entity, it)
        }
    }

    private fun fetchMemberCardOrderItem(item: OrderItemEntity,
                                         yzUid: Long, rightInfo: CreateOrderWithRightInfo?):
        Observable<OrderItemEntity> {
        // The rights are chosen by selectRight and applied by applyRight through a new
        // OrderItemOperator built on an empty OrderSaveEntity; apply returns the same item
        // instance, not a new one.
        return CardApi.getCardRights(yzUid, item.goodsId, item.skuId, null).map {
            item.apply { OrderItemOperator(OrderSaveEntity()).let { op -> op.applyRight(this, op.selectRight(yzUid, this, it, rightInfo)) } }
        }
    }

    private fun zipAndCallback(list: ArrayList<Observable<OrderItemEntity>>,
                               items: List<OrderItemEntity>, fn: OrderPresenter.ItemsCallback) {
        // zip waits for every rights lookup and emits once, with items in list order; the results
        // arrive untyped, so each one is cast back.
        Observable.zip(list) {
            it.map { it as OrderItemEntity }
        }.subscribe(object : NetSubscriber<List<OrderItemEntity>>(activity) {
            override fun onNetError(e: NetException?) {
                super.onNetError(e)
                // Even when a lookup fails, the callback runs with the items passed in, so the
                // order flow still continues.
                fn.onResult(items)
            }

            override fun onNext(t: List<OrderItemEntity>) {
                fn.onResult(t)
            }
        })
    }

    private fun handleOrderDetail(observable: Observable<OrderDetailEntity>) {
        subscriptions.add(observable.map {
            // The detail is published before the state check, so observers receive it even for
            // orders that are rejected.
            orderDetailLiveData.setValue(it)
            // A rejected order still flows on as an empty OrderSaveEntity instead of ending the
            // chain.
            if (checkOrderState(it)) toSaveEntity(it) else OrderSaveEntity()
        }.flatMap {
            val identification = it.orderPromotionEntity?.identification
            // Both a null identification and an empty one skip the coupon lookup.
            if (!identification.isNullOrEmpty()) {
                fetchCouponPair(it, identification)
            } else {
                // The explicit type arguments give both branches the same Pair type with a
                // nullable coupon.
                Observable.just(Pair<OrderSaveEntity, CouponInfo?>(it, null))
            }
        }.subscribe(object : NetSubscriber<Pair<OrderSaveEntity, CouponInfo?>>(activity) {
            override fun onNetError(e: NetException?) {
                super.onNetError(e)
                networkErrorLiveData.setValue(e?.message)
            }

            override fun onNext(t: Pair<OrderSaveEntity, CouponInfo?>) {
                saveOrderAndCoupon.setValue(t)
            }
        }))
    }

    private fun checkOrderState(entity: OrderDetailEntity): Boolean {
        var isRight: Boolean = false
        // State 40 shows the paid toast and state 99 shows the canceled toast, and both return
        // false; every other state returns true.
        when {
            entity.orderState == 40 -> {
                Toaster.show(KaidanResources.StringRes2.service_ongoing_detail_paid_toast)
            }
            entity.orderState == 99 -> {
                Toaster.show(KaidanResources.StringRes2.service_ongoing_detail_canceled_toast)
            }
            else -> {
                isRight = true
            }
        }
        return isRight
    }

    private fun toSaveEntity(entity: OrderDetailEntity): OrderSaveEntity {
        // operateType and operatePrice are copied only for member-right orders, while all other
        // listed fields are always copied.
        return OrderSaveEntity().apply {
            reserveOrderNo = entity.reserveOrderNo
            orderNo = entity.orderNo
            type = entity.type // 订单类型
            buyer = entity.buyer
            buyerMemo = entity.buyerMemo
            remark = entity.remark
            orderItems = entity.orderItems
            orderGiftItems = entity.orderGiftList
            promotions = entity.promotions

            if (entity.isMemberRightOrder()) {
                operateType = entity.operateType // 操作类型
                operatePrice = entity.operatePrice
            }
        }
    }

    fun onOrderDetailLoaded(entity: OrderDetailEntity?) {
        // Unpaid items without a promotion are first matched against the buyer's member card rights
        if (entity != null && !entity.buyer?.mobile.isNullOrEmpty() &&
            (entity.orderItems?.size ?: 0) > 0) {
            val list: ArrayList<Observable<OrderItemEntity>> = ArrayList()
            // Only items with isPay() false and promotionType 0 are looked up.
            entity.orderItems?.filter {
                !it.isPay() && it.promotionType == 0
            }?.forEach {
                // A buyer without a yzUid is looked up with 0.
                list.add(fetchMemberCardOrderItem(it, entity.buyer?.yzUid ?: 0, null))
            }
            if (list.size > 0) {
                // The same filter is run again to build the fallback list that the callback
                // receives if zip fails.
                zipAndCallback(list, entity.orderItems?.filter {
                    !it.isPay() && it.promotionType == 0
                }!!, object : OrderPresenter.ItemsCallback {
                    override fun onResult(resultList: List<OrderItemEntity>) {
                        // resultList is ignored; the mapped items are the same objects held in
                        // entity.orderItems, so any changes applyRight made to them reach
                        // toSaveEntity.
                        handleOrderDetail(Observable.just(entity))
                    }
                })

                // Returning here keeps handleOrderDetail from running a second time, since the
                // callback already calls it.
                return
            }
        }

        // This is reached when there is no entity, no buyer mobile, no items, or no unpaid items
        // without a promotion.
        handleOrderDetail(Observable.just(entity))
    }

    fun loadOrderDetail(orderNo: String) {
        handleOrderDetail(MeiyeOrder.get().orderApi.getOrderByKeyword(orderNo))
    }
}
