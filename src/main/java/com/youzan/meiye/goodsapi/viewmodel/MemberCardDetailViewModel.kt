/*
 * Fetches a member card's detail for a keyword and member id through CardApi and publishes it to
 * memberCardDetail. Failures get the subscriber's own handling and are then posted to
 * networkErrorLiveData. Every call starts a new request, and the base class's subscriptions keeps
 * each one.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.MemberCardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class MemberCardDetailViewModel (activity: Activity) : BaseViewModel(activity) {
    val memberCardDetail: MutableLiveData<MemberCardDetailEntity> = MutableLiveData();

    fun loadMemberCardDetail(keyword: String, memberId: Long) {
        var subscription = CardApi.getMemberCard(keyword, memberId).subscribe(
            object : ProgressSubscriber<MemberCardDetailEntity>(activity) {
                override fun onNext(t: MemberCardDetailEntity?) {
                    // A null response is published as null.
                    memberCardDetail.setValue(t)
                }

                override fun onError(e: NetException) {
                    super.onError(e)
                    networkErrorLiveData.setValue(e.message)
                }
            })
        // Earlier subscriptions stay in the list, so repeated calls can leave several requests in
        // flight.
        subscriptions.add(subscription)
    }

}
