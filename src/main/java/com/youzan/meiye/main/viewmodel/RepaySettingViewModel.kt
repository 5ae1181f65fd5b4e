/*
 * Loads the repay settings, saves a non-null result through RepaySettingHelper, and publishes the
 * entity, null included, to repaySettingLiveData.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.RepaySettingEntity
import com.youzan.meiye.commonapi.network.RepaySettingService
import com.youzan.meiye.core.helper.RepaySettingHelper
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class RepaySettingViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    val repaySettingLiveData = MutableLiveData<RepaySettingEntity>()

    fun loadRepaySetting() {
        subscriptions.add(
                RepaySettingService.getRepaySettings()
                        .subscribe(object : SilentSubscriber<Any?>() {

                            override fun onNext(t: Any?) {
                                onRepaySettingReceived(t as RepaySettingEntity?)
                            }

                            fun onRepaySettingReceived(entity: RepaySettingEntity?) {
                                super.onNext(entity)
                                // Saving runs before the live data is set, so the save has already
                                // been made when observers are notified. A null result saves
                                // nothing but still sets the live data to null.
                                if (entity != null) {
                                    RepaySettingHelper.saveRepaySetting(entity)
                                }
                                repaySettingLiveData.value = entity

                            }

                        }))
    }
}
