/*
 * Sends an id and a new password through PayService.checkVerifyCode and posts the Boolean answer
 * to resetResultLiveData. Failures post their message to networkErrorLiveData and leave the result
 * unchanged.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.payapi.service.PayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class PayConfirmPwdResetViewModel(activity: Activity) : BaseViewModel(activity) {

    val resetResultLiveData = MutableLiveData<Boolean?>()

    fun resetPassword(id: Long, newPwd: String) {
        subscriptions.add(PayService.checkVerifyCode(id, newPwd).subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(result: Boolean?) {
                onResetResult(result)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                networkErrorLiveData.value = e?.message
            }

            fun onResetResult(result: Boolean?) {
                // A null answer is posted as null, so observers see three states: true, false or
                // null.
                resetResultLiveData.value = result
            }
        }))
    }
}
