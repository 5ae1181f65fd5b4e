/*
 * Loads and acts on a single order. Each call adds its subscription to the inherited subscriptions
 * and posts its outcome to one LiveData; loadOrder, loadOrderJson and cancelOrder post null or
 * false on failure. schedulePoll and checkOrderStatus form a loop: a 2-second timer calls
 * checkOrderStatus, which either marks the order finished or calls schedulePoll again, and errors
 * on either side also reschedule. pollSubscription and statusSubscription hold the latest handles
 * of that loop so cancelPoll can remove them from subscriptions.
 */
package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.base.OrderStatusEntity
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.repay.RepayOrderDetailEntity
import com.youzan.meiye.orderapi.request.RepayService
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.scheduler.SchedulerTransformer
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import okhttp3.ResponseBody
import rx.Observable
import rx.Subscription
import rx.functions.Action1
import java.util.concurrent.TimeUnit

class OrderDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Latest timer started by schedulePoll; only cancelPoll sets it back to null.
     */
    private var pollSubscription: Subscription? = null

    /**
     * Latest getOrderStatus request from checkOrderStatus; also cleared by cancelPoll.
     */
    private var statusSubscription: Subscription? = null

    /**
     * Holds the loaded order, or null after a failed load.
     */
    val orderLiveData = MutableLiveData<OrderDetailEntity?>()

    /**
     * Full body text returned by exportOrders, or null on failure.
     */
    val orderJsonLiveData = MutableLiveData<String?>()

    val repayOrderLiveData = MutableLiveData<RepayOrderDetailEntity?>()

    /**
     * true when the checkOrderNo call emits, false when it errors.
     */
    val cancelResultLiveData = MutableLiveData<Boolean>()

    /**
     * Only ever set to true, once a status reply reports the order finished.
     */
    val orderFinishedLiveData = MutableLiveData<Boolean>()

    fun loadOrder(orderNo: String) {
        ZanLog.i(TAG, "getOrder orderNo= $orderNo")

        subscriptions.add(OrderApiManager.getInstance().orderService.getOrderDetail(orderNo)
                .subscribe(object : ProgressSubscriber<OrderDetailEntity>(activity) {
                    override fun onNext(entity: OrderDetailEntity?) {
                        orderLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)

                        ZanLog.e(TAG, e, "getOrder onError")

                        // A failure posts null, the same value a null entity from onNext would
                        // give.
                        orderLiveData.setValue(null)
                    }

                }))
    }

    fun loadOrderJson(orderNo: String) {
        subscriptions.add(OrderApiManager.getInstance().orderService.exportOrders(orderNo)
                .subscribe(object : ProgressSubscriber<ResponseBody>(activity) {
                    override fun onNext(responseBody: ResponseBody) {
                        // string() reads the whole body into memory and can be called only once
                        // per body.
                        val orderJson = responseBody.string()
                        orderJsonLiveData.setValue(orderJson)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)

                        orderJsonLiveData.setValue(null)
                    }

                }))
    }

    /**
     * orderNo may be null and is passed to RepayService unchanged.
     */
    fun loadRepayOrder(orderNo: String?) {
        subscriptions.add(RepayService.getRepayOrderDetail(orderNo)
                .subscribe(object : ProgressSubscriber<RepayOrderDetailEntity?>(activity) {
                    override fun onNext(entity: RepayOrderDetailEntity?) {
                        repayOrderLiveData.setValue(entity)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)

                        // Unlike the other loaders, a failure leaves repayOrderLiveData untouched
                        // and reports the message on networkErrorLiveData.
                        networkErrorLiveData.setValue(e?.message)
                    }
                }))
    }

    fun cancelOrder(orderNo: String) {
        subscriptions.add(OrderApiManager.getInstance().orderService.checkOrderNo(orderNo)
                .subscribe(object : ProgressSubscriber<Any>(activity) {
                    // The reply's content is ignored; any emission counts as success.
                    override fun onNext(`object`: Any) {
                        cancelResultLiveData.setValue(true)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)

                        cancelResultLiveData.setValue(false)
                    }
                }))
    }

    fun schedulePoll(orderNo: String) {
        // Drops any earlier timer and status request first so only one chain is tracked; the
        // handle is then null, so a new timer is created on every call.
        cancelPoll()
        if (pollSubscription == null) {
            // timer emits once after 2 seconds, so each call is a single wait; repetition comes
            // only from checkOrderStatus calling schedulePoll again.
            pollSubscription = Observable.timer(2, TimeUnit.SECONDS)
                    .compose(SchedulerTransformer())
                    .subscribe(Action1<Long> {

                        checkOrderStatus(orderNo)

                    }, Action1<Throwable> {

                        // A timer error starts a new wait instead of ending the loop.
                        schedulePoll(orderNo)
                    })
        }

        // Tracking it in subscriptions is what lets cancelPoll find and remove it later.
        pollSubscription?.let { subscriptions.add(it) }
    }

    fun cancelPoll() {
        pollSubscription?.let {
            subscriptions.remove(it)
            pollSubscription = null
        }
        statusSubscription?.let {
            subscriptions.remove(it)
            statusSubscription = null
        }
    }

    private fun checkOrderStatus(orderNo: String) {
        statusSubscription = OrderApiManager.getInstance().orderService.getOrderStatus(orderNo)
                .subscribe(Action1<OrderStatusEntity> {
                    // Example: a null status, or one where isOrderFinished() is false, leads to
                    // another 2-second wait; the loop ends only when it returns true, since that
                    // branch schedules nothing.
                    if (it != null && it.isOrderFinished()) {
                        orderFinishedLiveData.setValue(true)
                    } else {
                        schedulePoll(orderNo)
                    }

                }, Action1<Throwable> {

                    // Request errors are retried like an unfinished status, every 2 seconds with
                    // no retry limit.
                    schedulePoll(orderNo)
                }
                )
        statusSubscription?.let { subscriptions.add(it) }
    }
}
