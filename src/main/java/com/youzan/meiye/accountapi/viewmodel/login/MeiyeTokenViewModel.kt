package com.youzan.meiye.accountapi.viewmodel.login

import android.app.Activity
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zanlog.ZanLog

/**
 * Renews the app (mei) token of a stored session at start: the back end answers a new token,
 * which the account store keeps with the time it was saved. A failure keeps the old token.
 */
class MeiyeTokenViewModel(activity: Activity) : BaseViewModel(activity) {

    fun refresh() {
        // Without this error handler RxJava 1 would raise OnErrorNotImplementedException. Here a
        // failure is only logged, and the old token stays.
        subscriptions.add(AccountManager.getInstance().deptRepository.refreshToken()
                .subscribe({
                    ZanLog.log(TAG, "token refreshed")
                }) { e ->
                    ZanLog.log(TAG, "token refresh failed: ${e.message}")
                })
    }
}
