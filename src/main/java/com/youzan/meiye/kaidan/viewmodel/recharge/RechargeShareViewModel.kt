/*
 * Holds the prepay account chosen for sharing in accountLiveData, and updateAccount replaces it,
 * passing null straight through to observers.
 */
package com.youzan.meiye.kaidan.viewmodel.recharge

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.payapi.model.PrepayAccountEntity

class RechargeShareViewModel(activity: Activity) : BaseViewModel(activity) {
    val accountLiveData = MutableLiveData<PrepayAccountEntity>()

    fun updateAccount(account: PrepayAccountEntity?) {
        accountLiveData.value = account
    }
}
