/*
 * Loads one service log record from the member API by its id and exposes it through LiveData.
 * loadById stores the id and starts loadDetail, which can be called again later to reload the same
 * record. Failures are reported through the inherited network error LiveData.
 */
package com.youzan.meiye.member.viewmodel.serviceLog

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.ServiceLogEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class ServiceLogDetailViewModel(activity: Activity) : BaseViewModel(activity) {
    val detailLiveData = MutableLiveData<ServiceLogEntity>()
    /**
     * Read by loadDetail; it stays 0 until loadById is called.
     */
    private var serviceLogId: Long = 0

    fun loadById(id: Long) {
        serviceLogId = id
        loadDetail()
    }

    fun loadDetail() {
        subscriptions.add(
                MemberApi.getInstance()
                        .serviceLogClient
                        .getServiceLog(serviceLogId)
                        .subscribe(object : ProgressSubscriber<ServiceLogEntity>(activity) {
                            public override fun onNext(t: ServiceLogEntity?) {
                                onLoaded(t)
                            }

                            fun onLoaded(entity: ServiceLogEntity?) {
                                detailLiveData.setValue(entity)
                            }

                            public override fun onError(e: NetException?) {
                                super.onError(e)
                                // Runs after the subscriber's own error handling; a null exception
                                // posts a null message.
                                networkErrorLiveData.setValue(e?.message)
                            }
                        })
        )
    }
}
