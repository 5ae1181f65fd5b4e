/*
 * Fetches one string from LogUploader's uploadPadLog and publishes it to uploadTokenLiveData; a
 * ProgressSubscriber casts each emitted value to String, and the subscription is held in the base
 * class's subscriptions.
 */
package com.youzan.meiye.commonapi.viewmodel.upload

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.network.LogUploader
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class UploadLogViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * Each emission from fetchUploadToken replaces the previous value.
     */
    val uploadTokenLiveData = MutableLiveData<String>()

    fun fetchUploadToken() {
        val subscriber = object : ProgressSubscriber<Any>(activity) {
            override fun onNext(v: Any) {
                handleUploadToken(v as String)
            }

            fun handleUploadToken(uploadToken: String) {
                uploadTokenLiveData.setValue(uploadToken)
            }
        }
        val obs = LogUploader("").uploadPadLog()
        subscriptions.add(obs.subscribe(subscriber))
    }
}
