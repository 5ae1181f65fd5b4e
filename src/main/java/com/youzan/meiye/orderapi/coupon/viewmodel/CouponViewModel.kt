/*
 * Holds private LiveData for a coupon and a count, but no member here reads or writes either one.
 */
package com.youzan.meiye.orderapi.coupon.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.coupon.model.CouponInfo

class CouponViewModel(activity: Activity) : BaseViewModel(activity) {

	private val couponData = MutableLiveData<CouponInfo>()
	private val countData = MutableLiveData<Int>()
}
