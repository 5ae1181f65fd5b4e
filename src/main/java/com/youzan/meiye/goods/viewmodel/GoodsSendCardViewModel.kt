/*
 * Fetches the send-card data for one goods id from MemberCardApi and publishes it in
 * sendCardLiveData, while network failures post their message to the inherited
 * networkErrorLiveData. The id is kept in goodsId, and the subscription joins the inherited
 * subscriptions collection. Every call starts a new request writing to the same LiveData.
 */
package com.youzan.meiye.goods.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.MemberCardApi
import com.youzan.meiye.goodsapi.model.card.GoodsSendCardEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class GoodsSendCardViewModel(activity: Activity) : BaseViewModel(activity) {

    private val sendCardLiveData = MutableLiveData<GoodsSendCardEntity>()
    private var goodsId = 0L

    fun loadSendCard(goodsId: Long) {
        this.goodsId = goodsId
        subscriptions.add(MemberCardApi.getGoodsSendCard(goodsId)
                .subscribe(object : NetSubscriber<GoodsSendCardEntity>(activity) {

                    override fun onNext(t: GoodsSendCardEntity?) {
                        // A null entity is posted unchanged.
                        getSendCardLiveData().setValue(t)
                    }

                    // The exception is nullable here, so the posted message may be null.
                    override fun onNetError(e: NetException?) {
                        super.onNetError(e)
                        networkErrorLiveData.setValue(e?.message)
                    }

                }))
    }

    fun getSendCardLiveData(): MutableLiveData<GoodsSendCardEntity> {
        return sendCardLiveData
    }

}
