package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.writeoff.VerifyTicketInfoEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class VerifyTicketViewModel(activity: Activity) : BaseViewModel(activity) {

    val ticketInfoLiveData = m<VerifyTicketInfoEntity?>()

    // Pair<orderNo，result>
    val verifyResultLiveData = m<Pair<String, Boolean>>()

    fun verifyTicket(ticketId: Long?, code: String?, verifyValue: String?) {
        subscriptions.a(OrderApiManager.get().extService.getTicketInfo(ticketId, code, verifyValue)
                .b(object : ProgressSubscriber<VerifyTicketInfoEntity?>(activity) {

                    // No onError override here, so failures fall back to ProgressSubscriber's
                    // default handling and this LiveData is not updated.
                    override fun onNext(entity: VerifyTicketInfoEntity?) {
                        ticketInfoLiveData.b(entity)
                    }

                }))
    }

    fun verifyOrder(orderNo: String) {
        subscriptions.a(OrderApiManager.get().extService.verifyOrder(orderNo)
                .b(object : ProgressSubscriber<Boolean>(activity) {

                    override fun onNext(verified: Boolean?) {
                        // A null result is reported as not verified.
                        verifyResultLiveData.b(Pair(orderNo, verified ?: false))
                    }

                }))
    }

}
