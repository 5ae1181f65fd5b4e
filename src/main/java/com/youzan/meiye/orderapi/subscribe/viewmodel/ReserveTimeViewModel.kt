/*
 * Declares a view model built from an Activity that keeps two private nullable LiveData slots: a
 * mutable list of reservable times and the shop's reserve time entity.
 */
package com.youzan.meiye.orderapi.subscribe.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.subscribe.model.ReservableTimeEntity
import com.youzan.meiye.orderapi.subscribe.model.ShopReserveTimeEntity

class ReserveTimeViewModel(activity: Activity) : BaseViewModel(activity) {
    private val reservableTimes = MutableLiveData<MutableList<ReservableTimeEntity>?>()
    private val shopReserveTime = MutableLiveData<ShopReserveTimeEntity?>()


}
