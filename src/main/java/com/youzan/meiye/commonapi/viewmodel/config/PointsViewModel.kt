/*
 * Fetches the setting on every loadSetting call and publishes it on settingLiveData, while a
 * failure posts its message to the inherited networkErrorLiveData. The subscription is kept in the
 * inherited subscriptions.
 */
package com.youzan.meiye.commonapi.viewmodel.config

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.network.ApiFactory
import com.youzan.meiye.base.network.transformer.PlainNetTransformer
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.api.points.PointsDeductionSettingApi
import com.youzan.meiye.commonapi.model.setting.PointsDeductionSetting
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * The seller's points deduction setting, shared by the cashier screens of one activity.
 */
class PointsViewModel(activity: Activity) : BaseViewModel(activity) {

    val settingLiveData = MutableLiveData<PointsDeductionSetting>()

    fun loadSetting() {
        subscriptions.add(ApiFactory.create(PointsDeductionSettingApi::class.java)
                .getPointsDeductionSetting()
                .compose(PlainNetTransformer<PointsDeductionSetting>())
                .subscribe(object : SilentSubscriber<PointsDeductionSetting>() {
                    override fun onNext(t: PointsDeductionSetting?) {
                        // LiveData.setValue throws off the main thread, so results must be
                        // delivered there; a null body is posted as null.
                        settingLiveData.value = t
                    }

                    override fun onError(e: NetException?) {
                        // Calling super keeps SilentSubscriber's own error handling before the
                        // message is posted; a null exception posts a null message.
                        super.onError(e)
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
