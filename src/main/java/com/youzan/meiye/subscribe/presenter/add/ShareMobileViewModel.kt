/*
 * Keeps a mobile number in observable live data for this view model; setMobile pushes a value,
 * which may be null, to observers of getMobile.
 */
package com.youzan.meiye.subscribe.presenter.add

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel

class ShareMobileViewModel(activity: Activity) : BaseViewModel(activity) {

    private val mobile = MutableLiveData<String>()

    fun setMobile(mobile: String?) {
        this.mobile.setValue(mobile)
    }

    fun getMobile(): MutableLiveData<String> {
        return mobile
    }
}
