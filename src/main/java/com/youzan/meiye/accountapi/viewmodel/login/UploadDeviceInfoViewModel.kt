package com.youzan.meiye.accountapi.viewmodel.login

import android.app.Activity
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.subscriber.SilentSubscriber

/**
 * Tells the back end which device (type, id and push token) the signed-in staff uses, so that
 * pushes reach it. Runs silently.
 */
class UploadDeviceInfoViewModel(activity: Activity) : BaseViewModel(activity) {

    fun upload() {
        // The answer is not used and nothing is shown to the user whether it succeeds or fails.
        subscriptions.add(AccountManager.getInstance().sessionRepository.sendPush()
                .subscribe(SilentSubscriber<Any>()))
    }
}
