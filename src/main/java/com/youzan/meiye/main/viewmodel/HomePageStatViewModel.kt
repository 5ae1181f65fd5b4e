/*
 * Fetches home-page statistics on each loadHomePageStat call and publishes the result through
 * statLiveData for observers. The request's subscription is added to the base class's
 * subscriptions collection. Both the failure and success paths write the LiveData, so observers
 * receive a value either way.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.api.service.DataCenterService
import com.youzan.meiye.datacenterapi.model.HomePageStat
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class HomePageStatViewModel(activity: Activity) : BaseViewModel(activity) {

    val statLiveData = MutableLiveData<HomePageStat>()

    fun loadHomePageStat() {
        subscriptions.add(DataCenterService.getInstance().fetchHomePageStat(object : NetSubscriber<HomePageStat>(activity) {
            override fun onFailure(e: NetException) {
                super.onFailure(e)
                // Setting null after the base failure handling gives observers a null value for a
                // failed load.
                statLiveData.value = null
            }

            override fun onSuccess(stat: HomePageStat?) {
                // A null stat is passed through unchanged, the same as a failure.
                statLiveData.value = stat
            }
        }))
    }
}
