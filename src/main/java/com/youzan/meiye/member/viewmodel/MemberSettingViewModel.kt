/*
 * Fetches the member advanced setting, caches its growth flag in SettingsCache and reports the
 * outcome through settingLiveData. Each loadSetting call adds its subscription to the inherited
 * subscriptions collection.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberSettingEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class MemberSettingViewModel(activity: Activity) : BaseViewModel(activity){
    /**
     * Set to true after a setting map was received and cached, and to false after a network error.
     * A response without a setting map publishes nothing.
     */
    val settingLiveData = MutableLiveData<Boolean>()

    fun loadSetting() {
        subscriptions.add(MeiyeMember.get()
                .memberApi
                .advancedSetting
                .subscribe(object : SilentSubscriber<MemberSettingEntity>(){
                    override fun onNext(t: MemberSettingEntity?) {
                        val setting = t?.settingMap
                        if (setting != null) {
                            // Stores true only when growth equals 1, and any other value, such as
                            // 0, stores false.
                            SettingsCache.getInstance().putAndApply(
                                    "member_setting_growth_enable",
                                    setting.growth == 1
                            )
                            settingLiveData.setValue(true)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        settingLiveData.setValue(false)
                    }
                }))
    }

}
