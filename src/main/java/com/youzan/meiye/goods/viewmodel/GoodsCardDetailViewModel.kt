/*
 * Fetches one member card's detail by alias from MemberCardApi and publishes the result in
 * cardDetailLiveData, while network failures post their message to the inherited
 * networkErrorLiveData. The subscription is added to the inherited subscriptions collection. Each
 * loadCardDetail call starts a new request, and each response overwrites the same LiveData.
 */
package com.youzan.meiye.goods.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.MemberCardApi
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class GoodsCardDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    private val cardDetailLiveData = MutableLiveData<CardDetailEntity>()

    fun loadCardDetail(cardAlias: String) {
        subscriptions.add(MemberCardApi.getCardDetail(cardAlias)
                .subscribe(object : NetSubscriber<CardDetailEntity>(activity) {

                    override fun onNext(t: CardDetailEntity?) {
                        // A null entity is posted as is, so observers must cope with null.
                        getCardDetailLiveData().setValue(t)
                    }

                    override fun onNetError(e: NetException) {
                        // The base subscriber's error handling runs first, then the message is
                        // posted for observers.
                        super.onNetError(e)
                        networkErrorLiveData.setValue(e.message)
                    }

                }))
    }

    fun getCardDetailLiveData(): MutableLiveData<CardDetailEntity> {
        return cardDetailLiveData
    }
}
