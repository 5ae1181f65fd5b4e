/*
 * Declares an activity-bound view model with an empty companion object, private live-data slots
 * for a Boolean and a String, and no methods.
 */
package com.youzan.meiye.accountapi.viewmodel.staff

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ModifyPwdViewModel(activity: Activity) : BaseViewModel(activity){
    companion object

    private val pwdModified: MutableLiveData<Boolean> = MutableLiveData()
    private val pwdError: MutableLiveData<String> = MutableLiveData()

}
