/*
 * Loads a user's coupons for a start-to-end time range one page at a time, on top of the base list
 * view model. load stores the range and calls refresh. Each request built in createSubscription
 * reads that stored range, so the range must be set before the request is made. The returned list
 * and total are then handed to handleResult.
 */
package com.youzan.meiye.orderapi.coupon.viewmodel

import android.app.Activity
import com.youzan.meiye.base.network.response.SimpleListResponse
import com.youzan.meiye.base.viewmodel.BaseListViewModel
import com.youzan.meiye.orderapi.coupon.api.CouponService
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Subscription

/**
 * 优惠券列表ViewModel
 */
class CouponListViewModel(activity: Activity) : BaseListViewModel<CouponInfo>(activity) {

	/**
	 * Both bounds stay 0 until load is first called.
	 */
	private var startTime: Long = 0
	private var endTime: Long = 0

	fun load(startTime: Long, endTime: Long) {
		this.startTime = startTime
		this.endTime = endTime
		refresh()
	}

	/**
	 * Each page request sends the current range together with the base class's page and pageSize.
	 */
	override fun createSubscription(): Subscription {
		return CouponService().listCouponsForUser(startTime, endTime, page, pageSize)
			.subscribe(object : ProgressSubscriber<SimpleListResponse<CouponInfo>>(activity) {

				override fun onNext(response: SimpleListResponse<CouponInfo>?) {
					onResponse(response)
				}

				fun onResponse(response: SimpleListResponse<CouponInfo>?) {
					// A null response gives handleResult a null list and a total of 0.
					handleResult(response?.list, response?.total ?: 0)
				}

				override fun onError(e: NetException?) {
					super.onError(e)
					// This runs after the base class has handled the error.
					clearNetworkError()
				}
			})
	}
}
