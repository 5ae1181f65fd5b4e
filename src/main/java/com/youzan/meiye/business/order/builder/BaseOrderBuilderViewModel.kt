/*
 * A base view model that shows an order builder's member, buyer, note, items and gifts to the
 * screen and writes edits back into that builder. Order details come from one of three loaders: an
 * empty entity, a lookup by order number through the order API, or an entity the caller already
 * holds. Each is wrapped as an Observable and passed through builder.buildResult, and the
 * resulting CreateOrderResult goes to the subclass's onResult. The subscription is kept in the
 * inherited subscriptions collection.
 */
package com.youzan.meiye.business.order.builder

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.MemberListEntity
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.item.OrderGiftItemEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable

abstract class BaseOrderBuilderViewModel<out T : OrderBuilder>(activity: Activity) : BaseViewModel(activity) {

    val initResult = MutableLiveData<InitViewResult>()
    abstract val builder: T

    open val memberId: Long
        get() = builder.memberId

    open fun setMember(entity: MemberListEntity?) {
        // The entity may be null, and the builder's validation decides how the member is applied.
        builder.validateMember(entity)
    }

    open val buyer: OrderBuyerEntity?
        get() = builder.buyer

    val orderNote: String?
        get() = builder.remark

    fun setOrderNote(note: String?) {
        builder.remark = note
    }

    val items: List<OrderItemEntity>
        get() = builder.orderItems

    val giftItems: List<OrderGiftItemEntity>?
        get() = builder.giftItems

    fun addGiftItem(giftItem: OrderGiftItemEntity) {
        builder.addGiftItem(giftItem)
    }

    fun setGiftItems(items: List<OrderGiftItemEntity>?) {
        // A null list is stored as an empty list, so this call never sets the builder's gift items
        // to null.
        builder.giftItems = items ?: emptyList()
    }

    fun loadEmptyDetail() {
        // Even an empty entity goes through buildResult, so the builder still produces a result
        // for onResult.
        val detailOb: Observable<OrderDetailEntity> = Observable.just(OrderDetailEntity())
        subscribeDetail(detailOb)
    }

    fun loadOrderByNo(orderNo: String) {
        val detailOb = MeiyeOrder.get().orderApi.getOrderByKeyword(orderNo)
        subscribeDetail(detailOb)
    }

    fun loadDetail(orderDetail: OrderDetailEntity) {
        val detailOb: Observable<OrderDetailEntity> = Observable.just(orderDetail)
        subscribeDetail(detailOb)
    }

    private fun subscribeDetail(detailOb: Observable<OrderDetailEntity>) {
        subscriptions.add(builder.buildResult(detailOb).subscribe(object : ProgressSubscriber<CreateOrderResult>(activity) {
            override fun onNext(result: CreateOrderResult) {
                onResult(result)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                // After the base error handling runs, the failure still reaches onResult as a
                // result with errorCode -50, so subclasses handle success and failure in one
                // place.
                onResult(CreateOrderResult(errorCode = -50))
            }
        }))
    }

    abstract fun onResult(result: CreateOrderResult)

    data class InitViewResult(val isSuccess: Boolean = false, val errorInfo: String? = null)

}
