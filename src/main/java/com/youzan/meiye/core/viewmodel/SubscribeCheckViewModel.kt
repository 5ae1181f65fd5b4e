/*
 * Runs the tech check and the time-range check against the store's getDeptId() value from
 * MeiyeAccount. Each call subscribes a ProgressSubscriber bound to the activity, adds it to
 * subscriptions and posts the result to its own LiveData. Each call also clears loadStateLiveData
 * on success and failure alike, and puts the error message on networkErrorLiveData.
 */
package com.youzan.meiye.core.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.helper.SubscribeSettingHelper
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTechResult
import com.youzan.meiye.orderapi.subscribe.model.result.PanelCheckTimeResult
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SubscribeCheckViewModel(activity: Activity) : BaseViewModel(activity) {
    val techLiveData = MutableLiveData<PanelCheckTechResult>()
    val timeLiveData = MutableLiveData<PanelCheckTimeResult>()

    fun checkTech() {
        subscriptions.add(MeiyeOrder.get()
                .subscribeOrderService
                .checkTech(MeiyeAccount.get().store.getDeptId())
                .subscribe(object : ProgressSubscriber<PanelCheckTechResult>(activity) {
                    override fun onNext(t: PanelCheckTechResult?) {
                        // The true == comparison maps a null result or a null answer to false. The
                        // flag is recorded before setValue, so observers notified by setValue
                        // already find it recorded.
                        SubscribeSettingHelper.recordTechCheck(true == t?.hasAvailableTech())
                        techLiveData.setValue(t)
                        loadStateLiveData.setValue(false)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        loadStateLiveData.setValue(false)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
        )
    }

    /**
     * startTime and endTime are passed on unchanged, and their order is not checked here.
     */
    fun checkTime(startTime: Long, endTime: Long) {
        val storeId = MeiyeAccount.get().store.getDeptId()
        subscriptions.add(MeiyeOrder.get()
                .subscribeOrderService
                .checkTime(storeId, startTime, endTime)
                .subscribe(object : ProgressSubscriber<PanelCheckTimeResult>(activity) {
                    override fun onNext(t: PanelCheckTimeResult?) {
                        timeLiveData.setValue(t)
                        loadStateLiveData.setValue(false)
                    }

                    // super.onError runs first, then the loading flag is cleared and the message,
                    // which may be null, is posted.
                    override fun onError(e: NetException?) {
                        super.onError(e)
                        loadStateLiveData.setValue(false)
                        networkErrorLiveData.setValue(e?.message)
                    }
                })
        )
    }
}
