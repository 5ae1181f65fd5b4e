/*
 * Fetches one dashboard for a filter and publishes it through LiveData. fetchDashboard subscribes
 * to BusinessApi.getDashboard and adds the subscription to the base class's subscriptions. Each
 * emission replaces the LiveData value. A failure runs the default handling, then posts an empty
 * string to networkErrorLiveData.
 */
package com.youzan.meiye.datacenterapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.datacenterapi.api.BusinessApi
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity
import com.youzan.meiye.datacenterapi.model.dashboard.DashboardEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class BusinessSituationViewModel(activity: Activity) : BaseViewModel(activity) {

    private val dashboardLiveData = MutableLiveData<DashboardEntity>()

    /**
     * Returns the mutable instance itself, so the same object is both observed and written.
     */
    fun getDashboardLiveData(): MutableLiveData<DashboardEntity> {
        return dashboardLiveData
    }

    fun fetchDashboard(filter: BusinessFilterEntity) {
        subscriptions.add(
            BusinessApi.getDashboard(filter)
                .subscribe(object : SilentSubscriber<Any?>() {
                    override fun onNext(t: Any?) {
                        handleResponse(t as DashboardEntity?)
                    }

                    private fun handleResponse(responseData: DashboardEntity?) {
                        // LiveData.setValue must be called on the main thread, and a null response
                        // is stored as null.
                        getDashboardLiveData().value = responseData
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // The error is signalled by posting a value; the empty string carries no
                        // message.
                        networkErrorLiveData.value = ""
                    }
                })
        )
    }
}
