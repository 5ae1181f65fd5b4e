package com.youzan.meiye.accountapi.viewmodel.login

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * Ends the session on the back end. The result is posted once the back end has answered; the
 * caller then clears the local account and goes to the login screen.
 */
class LogoutViewModel(activity: Activity) : BaseViewModel(activity) {

    private val logoutResult = MutableLiveData<String>()

    fun logoutResult(): LiveData<String> = logoutResult

    fun logout() {
        subscriptions.add(AccountManager.getInstance().sessionRepository.logout()
                .subscribe(object : ProgressSubscriber<String>(activity) {
                    override fun onNext(t: String?) {
                        logoutResult.value = t ?: ""
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
