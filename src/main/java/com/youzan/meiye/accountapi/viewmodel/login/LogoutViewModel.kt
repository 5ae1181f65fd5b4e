package com.youzan.meiye.accountapi.viewmodel.login

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.accountapi.AccountManager
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * Ends the session on the back end. Once the back end has answered, the local account (tokens,
 * bound shop) is cleared and the result posted; the caller then goes to the login screen.
 */
class LogoutViewModel(activity: Activity) : BaseViewModel(activity) {

    private val logoutResult = MutableLiveData<String>()

    fun logoutResult(): LiveData<String> = logoutResult

    fun logout() {
        subscriptions.add(AccountManager.getInstance().sessionRepository.logout()
                .subscribe(object : ProgressSubscriber<String>(activity) {
                    // Runs only after the back end answered. On failure nothing local is cleared
                    // and the session stays signed in.
                    override fun onNext(t: String?) {
                        // The session is over: its tokens and bound shop go, so the next start
                        // asks for a log-in again.
                        AccountManager.getInstance().store.clear()
                        // The ?. calls skip the clearing when there is no ZanAccount instance or
                        // token store.
                        ZanAccount.getInstance()?.tokenStore?.clear()
                        // A null answer is posted as "", so observers always receive a value and
                        // can go on to the login screen.
                        logoutResult.value = t ?: ""
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        networkErrorLiveData.value = e?.message
                    }
                }))
    }
}
