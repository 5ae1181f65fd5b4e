/*
 * Fetches the detail of one card through CardApi and publishes it to cardDetail. Network failures
 * first get the subscriber's own handling and are then posted to networkErrorLiveData from
 * BaseViewModel. loadCardDetail keeps the id it was given so that reload can repeat the same
 * request. Calling reload before any load sends a null id.
 */
package com.youzan.meiye.goodsapi.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class GoodsCardDetailViewModel(activity: Activity) : BaseViewModel(activity){
    val cardDetail = MutableLiveData<CardDetailEntity>()
    private val cardDetailCopy = MutableLiveData<CardDetailEntity>()
    private var cardId: String? = null

    fun reload() {
        loadCardDetail(cardId)
    }

    fun loadCardDetail(cardId: String?){
        // The id is stored before the request starts, so reload repeats the last id even when this
        // request fails.
        this.cardId = cardId
        subscriptions.add(CardApi.getCard(cardId)
                .subscribe(object : ProgressSubscriber<CardDetailEntity>(activity){
                    override fun onNext(t: CardDetailEntity?) {
                        // A null response is posted to cardDetail as null.
                        cardDetail.setValue(t)
                    }

                    override fun onError(e: NetException) {
                        super.onError(e)
                        networkErrorLiveData.setValue(e.message)
                    }
                }))
    }
}
