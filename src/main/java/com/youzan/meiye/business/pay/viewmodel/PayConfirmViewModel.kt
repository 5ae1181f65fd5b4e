/*
 * Handles pay confirmation for an order. fetchVerifyEntity publishes the server's verification
 * entity, and verifyCode submits a code. An answer, true or false, reaches codeVerifiedLiveData
 * with verifyFailedLiveData false; a network error sets verifyFailedLiveData true and posts the
 * message.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.payapi.model.PayConfirmVerifyEntity
import com.youzan.meiye.payapi.service.PayService
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class PayConfirmViewModel(activity: Activity) : BaseViewModel(activity) {

    val verifyEntityLiveData = MutableLiveData<PayConfirmVerifyEntity?>()
    /**
     * Never null: a null answer becomes false in onVerified.
     */
    val codeVerifiedLiveData = MutableLiveData<Boolean>()
    /**
     * True only after a network error. Example: a false answer leaves this false and codeVerified
     * false, while an exception sets this true and leaves codeVerified as it was.
     */
    val verifyFailedLiveData = MutableLiveData<Boolean>()

    /**
     * payTools is passed through to confirmPayVerify as is and may be null.
     */
    fun fetchVerifyEntity(orderNo: String, payTools: Int?) {
        subscriptions.add(PayService.confirmPayVerify(orderNo, payTools).subscribe(object : ProgressSubscriber<PayConfirmVerifyEntity?>(activity) {
            override fun onNext(t: PayConfirmVerifyEntity?) {
                onVerifyEntity(t)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                // A failed fetch leaves verifyEntityLiveData unchanged.
                networkErrorLiveData.value = e?.message
            }

            fun onVerifyEntity(entity: PayConfirmVerifyEntity?) {
                verifyEntityLiveData.value = entity
            }
        }))
    }

    fun verifyCode(orderNo: String, code: String) {
        subscriptions.add(PayService.verifyPayCode(orderNo, code).subscribe(object : ProgressSubscriber<Boolean?>(activity) {
            override fun onNext(t: Boolean?) {
                onVerified(t)
            }

            override fun onError(e: NetException?) {
                super.onError(e)
                networkErrorLiveData.value = e?.message
                verifyFailedLiveData.value = true
            }

            fun onVerified(verified: Boolean?) {
                // The qualified this reaches the view model's property from inside the anonymous
                // subscriber.
                this@PayConfirmViewModel.codeVerifiedLiveData.value = verified ?: false
                verifyFailedLiveData.value = false
            }
        }))
    }
}
