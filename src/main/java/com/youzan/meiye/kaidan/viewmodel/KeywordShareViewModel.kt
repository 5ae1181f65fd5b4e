/*
 * Holds a search keyword in a LiveData and exposes it as a property.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel

/**
 * 关键字分享 ViewModel 实现类
 */

class KeywordShareViewModel(activity: Activity) : BaseViewModel(activity) {

    val keywordLiveData = MutableLiveData<String>()

    var keyword: String?
        get() = keywordLiveData.value
        set(value) {
            // postValue applies the value later on the main thread, so reading keyword right after
            // setting it can still return the old value.
            keywordLiveData.postValue(value)
        }
}
