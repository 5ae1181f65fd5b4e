/*
 * Fetches the member basic settings and caches one derived flag, member_setting_show_in_dept, in
 * SettingsCache. Nothing is published as live data. MemberListAdapter reads this flag to show or
 * hide each row's department.
 */
package com.youzan.meiye.main.viewmodel

import android.app.Activity
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberSettingEntity
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

class MemberSettingViewModel(
        activity: Activity
) : BaseViewModel(activity) {

    fun loadMemberSetting() {
        MeiyeMember.get().memberApi.basicSetting
                .apply {
                    subscriptions.add(subscribe(object : SilentSubscriber<Any?>() {
                        override fun onNext(t: Any?) {
                            onSettingReceived(t as MemberSettingEntity?)
                        }

                        fun onSettingReceived(entity: MemberSettingEntity?) {
                            super.onNext(entity)
                            if (entity != null && entity.settingMap != null) {
                                // The flag is true for every dept value except 2, so dept 2 hides
                                // the department and 0 or 1 show it. A null entity or settingMap
                                // leaves the cached value as it was, and the reader then defaults
                                // to true.
                                SettingsCache.getInstance().putAndApply("member_setting_show_in_dept", entity.settingMap.dept != 2)
                            }
                        }
                    }))
                }
    }
}
