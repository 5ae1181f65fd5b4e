/*
 * Requests a QR code image for a member balance page of a given store and department and publishes
 * it as Base64 text through imageLiveData. The request's subscription is added to the shared
 * subscriptions of BaseViewModel. Observers get the image text on success and null on failure.
 */
package com.youzan.meiye.kaidan.viewmodel.recharge

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.MeiyeCommon
import com.youzan.meiye.commonapi.model.GetCommonQrCodeResult
import com.youzan.meiye.core.helper.VipBrandHelper
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class RechargeQrCodeViewModel(activity: Activity) : BaseViewModel(activity) {
    val imageLiveData = MutableLiveData<String?>()

    fun loadQrCode(kdtId: Long, deptId: Long) {
        // The rewritten page address gets the store and department ids as query parameters, so
        // kdtId 5 and deptId 7 produce "?kdtId=5&deptId=7" after the path.
        val billUrl: String = VipBrandHelper.rewriteDomain("https://beauty.shop.example/h5/member/balance")
        subscriptions.add(
                MeiyeCommon.get().commonService
                        .getQrCode("$billUrl?kdtId=$kdtId&deptId=$deptId")
                        .subscribe(object : ProgressSubscriber<Any>(activity) {
                            override fun onNext(response: Any?) {
                                showQrCode(response as GetCommonQrCodeResult?)
                            }

                            fun showQrCode(result: GetCommonQrCodeResult?) {
                                imageLiveData.value = result?.imgOfBase64
                            }

                            override fun onError(e: NetException?) {
                                super.onError(e)
                                // Posting null after the subscriber's own error handling lets
                                // observers clear a stale image.
                                imageLiveData.value = null
                            }
                        }))
    }
}
