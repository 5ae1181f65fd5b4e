/*
 * Sends an order signature to the order service and reports the outcome through
 * signResultLiveData. A result of 1 posts true; any other result leaves the LiveData unchanged and
 * shows a request-failure toast, while a network error posts false and toasts the error message.
 */
package com.youzan.meiye.business.pay.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.business.R
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SignatureViewModel(activity: Activity) : BaseViewModel(activity) {

    val signResultLiveData = MutableLiveData<Boolean>()

    /**
     * Both arguments are passed through as given, nulls included, with the order number first.
     */
    fun requestSignature(signatureStr: String?, orderNo: String?) {
        subscriptions.add(MeiyeOrder.get().orderService.signOrder(orderNo, signatureStr)
                .subscribe(object : ProgressSubscriber<Int>(activity) {
                    override fun onNext(result: Int) {
                        if (result == 1) {
                            signResultLiveData.setValue(true)
                        } else {
                            ToastUtil.show(R.string.request_data_fail)
                        }
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        signResultLiveData.setValue(false)
                        ToastUtil.show(e?.message)
                    }
                }))
    }
}
