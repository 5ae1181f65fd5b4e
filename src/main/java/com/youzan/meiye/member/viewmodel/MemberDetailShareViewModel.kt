/*
 * Publishes a share request: triggerShare sets shareEvent to true, so every active observer of
 * shareEvent is notified.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class MemberDetailShareViewModel(activity: Activity) : BaseViewModel(activity) {

    val shareEvent = MutableLiveData<Boolean>()

    fun triggerShare() {
        shareEvent.setValue(true)
    }
}
