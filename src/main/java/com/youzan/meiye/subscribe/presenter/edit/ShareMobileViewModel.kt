/*
 * Holds the mobile number as LiveData; setMobile uses setValue, so it must be called on the main
 * thread.
 */
package com.youzan.meiye.subscribe.presenter.edit

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

class ShareMobileViewModel(activity: Activity): BaseViewModel(activity) {

    val mobile = MutableLiveData<String>()

    fun setMobile(tel: String?) {
        mobile.value = tel
    }

}
