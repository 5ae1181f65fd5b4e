/*
 * Fetches a feature flag integer, caches it in SettingsCache under member_limit_setting and
 * publishes it through limitData.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberLimitViewModel(activity: Activity) : BaseViewModel(activity) {

    val limitData = MutableLiveData<Int>()

    fun loadLimit() {
        subscriptions.add(MemberApi.getInstance().memberClient.featureFlag.subscribe(object : ProgressSubscriber<Int?>(activity) {
            override fun onNext(integer: Int?) {
                // A missing value is cached as -1.
                SettingsCache.getInstance().putAndApply("member_limit_setting", integer ?: -1)
                // Observers get the raw value, so they see null where the cache holds -1.
                limitData.setValue(integer)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                // On failure the cache is left untouched and observers get null, as for a missing
                // value.
                limitData.setValue(null)
            }
        }))
    }
}
