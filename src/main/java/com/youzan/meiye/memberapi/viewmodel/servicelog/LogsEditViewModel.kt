/*
 * Holds three observable values for editing a service log: a loading flag, a save outcome and the
 * log itself; nothing here fills them.
 */
package com.youzan.meiye.memberapi.viewmodel.servicelog

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.model.ServiceLogEntity

class LogsEditViewModel(activity: Activity) : BaseViewModel(activity) {

    var loadingLiveData = MutableLiveData<Boolean>()
    var saveResultLiveData = MutableLiveData<Boolean>()
    var logLiveData = MutableLiveData<ServiceLogEntity>()

}
