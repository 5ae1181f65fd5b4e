/*
 * Fetches card details for the current store's kdtId and publishes them through two separate
 * LiveData slots, detail and secondary, so one screen can show two cards at once. Both loads send
 * the same request and differ only in the slot they fill. On failure the slot is set to null and
 * the error message goes to networkErrorLiveData, so observers should read null as a failed load.
 */
package com.youzan.meiye.banka.ui.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.MeiyeCard
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class BankaDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    val detail = MutableLiveData<MeiyeCard>()
    val secondary = MutableLiveData<MeiyeCard>()

    fun loadDetail(cardAlias: String) {
        subscriptions.add(CardApi.getCardDetail(cardAlias, MeiyeAccount.get().store.getKdtId()).subscribe(object : NetSubscriber<MeiyeCard>(activity) {
            override fun onNext(meiyeCardDetail: MeiyeCard) {
                detail.setValue(meiyeCardDetail)
            }

            override fun onFailure(e: NetException) {
                super.onFailure(e)
                detail.setValue(null)
                networkErrorLiveData.setValue(e.message)
            }
        }))
    }


    fun loadSecondaryDetail(cardAlias: String) {
        subscriptions.add(CardApi.getCardDetail(cardAlias, MeiyeAccount.get().store.getKdtId()).subscribe(object : NetSubscriber<MeiyeCard>(activity) {
            override fun onNext(meiyeCardDetail: MeiyeCard) {
                secondary.setValue(meiyeCardDetail)
            }

            override fun onFailure(e: NetException) {
                super.onFailure(e)
                secondary.setValue(null)
                networkErrorLiveData.setValue(e.message)
            }
        }))
    }
}
