/*
 * Runs two checks through extService. verifyTicket searches by ticket id, code and verify value
 * and posts the ticket it finds. verifyOrder posts the order number paired with whether the order
 * was verified. Neither overrides onError, so a failed call sets no LiveData here.
 */
package com.youzan.meiye.orderapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.orderapi.OrderApiManager
import com.youzan.meiye.orderapi.model.writeoff.VerifyTicketInfoEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class VerifyTicketViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Set to the search result, which may be null.
     */
    val ticketInfoLiveData = MutableLiveData<VerifyTicketInfoEntity?>()

    // Pair<orderNo，result>
    val verifyResultLiveData = MutableLiveData<Pair<String, Boolean>>()

    fun verifyTicket(ticketId: Long?, code: String?, verifyValue: String?) {
        // All three arguments may be null and are passed to searchTickets unchanged.
        subscriptions.add(OrderApiManager.getInstance().extService.searchTickets(ticketId, code, verifyValue)
                .subscribe(object : ProgressSubscriber<VerifyTicketInfoEntity?>(activity) {

                    override fun onNext(entity: VerifyTicketInfoEntity?) {
                        ticketInfoLiveData.setValue(entity)
                    }

                }))
    }

    fun verifyOrder(orderNo: String) {
        subscriptions.add(OrderApiManager.getInstance().extService.verifyOrder(orderNo)
                .subscribe(object : ProgressSubscriber<Boolean>(activity) {

                    override fun onNext(verified: Boolean?) {
                        // A null reply is posted as false, for example Pair(orderNo, false), so
                        // each answered call is tagged with its own order number.
                        verifyResultLiveData.setValue(Pair(orderNo, verified ?: false))
                    }

                }))
    }

}
