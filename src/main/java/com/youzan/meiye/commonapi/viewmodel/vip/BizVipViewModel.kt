/*
 * Loads the VIP configuration for a channel and exposes it through vipConfigLiveData. A
 * SilentSubscriber posts the received entity. On a network error it posts null and forwards the
 * error message to the base class's networkErrorLiveData.
 */
package com.youzan.meiye.commonapi.viewmodel.vip

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.vip.MeiVipConfigEntity
import com.youzan.meiye.commonapi.network.VipConfigRequest
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class BizVipViewModel(activity: Activity) : BaseViewModel(activity) {
    val vipConfigLiveData = MutableLiveData<MeiVipConfigEntity?>()

    fun loadVipConfig(customChannel: String) {
        val subscriber = object : SilentSubscriber<Any?>() {
            override fun onNext(v: Any?) {
                handleVipConfig(v as MeiVipConfigEntity?)
            }

            fun handleVipConfig(entity: MeiVipConfigEntity?) {
                vipConfigLiveData.setValue(entity);
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                // Null is posted on failure, so observers see a null entity and read the reason
                // from networkErrorLiveData.
                vipConfigLiveData.setValue(null);
                networkErrorLiveData.setValue(e?.message)
            }
        }
        subscriptions.add(VipConfigRequest().fetchVipConfig(customChannel).subscribe(subscriber))
    }
}
