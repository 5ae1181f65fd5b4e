/*
 * Fetches one coupon by its number and publishes the outcome on couponInfoLiveData: the CouponInfo
 * on success, or null after a network error. The request's subscription goes into the inherited
 * subscriptions so it is tracked with this view model's other requests.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.coupon.api.CouponService
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * 添加优惠券 ViewModel 实现类
 */

class CouponAddViewModel(activity: Activity) : BaseViewModel(activity) {

    val couponInfoLiveData = MutableLiveData<CouponInfo>()

    /**
     * 加载优惠券信息
     */
    fun loadCoupon(couponNo: String) {

        val subscription = CouponService().getCoupon(couponNo).subscribe(object : ProgressSubscriber<CouponInfo>(activity) {
            override fun onNext(t: CouponInfo?) {
                // A null CouponInfo from the service is passed on unchanged, so observers cannot
                // tell it apart from a failure.
                couponInfoLiveData.setValue(t)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                // Runs after the base error handling, so observers treat a failed lookup like a
                // missing coupon.
                couponInfoLiveData.setValue(null)
            }
        })

        subscriptions.add(subscription)
    }
}
