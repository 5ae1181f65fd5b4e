package com.youzan.meiye.subscribe.presenter.add

import android.app.Activity
import android.arch.lifecycle.m

import com.youzan.meiye.base.viewmodel.BaseViewModel

/**
 * Holds the mobile number as observable state so observers of getMobile() see each value passed to
 * setMobile.
 */
class ShareMobileViewModel(activity: Activity) : BaseViewModel(activity) {

    private val mobile = m<String>()

    fun setMobile(mobile2: String?) {
        mobile.b(mobile2)
    }

    fun getMobile(): m<String> {
        return mobile
    }
}
