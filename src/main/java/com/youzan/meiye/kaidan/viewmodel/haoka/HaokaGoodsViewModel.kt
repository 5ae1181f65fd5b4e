/*
 * Fetches one page of goods for a shop and account, scoped to the current store's kdtId, and
 * publishes the result through goodsList. A failed request instead publishes its message to the
 * base class's networkErrorLiveData, after the subscriber's own error handling runs. The request
 * subscription is added to the base class's subscriptions.
 */
package com.youzan.meiye.kaidan.viewmodel.haoka

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsDetailApi
import com.youzan.meiye.goodsapi.model.goods.HaoKaGoodsListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class HaokaGoodsViewModel(activity: Activity) : BaseViewModel(activity) {

    private val goodsListLiveData = MutableLiveData<List<HaoKaGoodsListEntity>>()

    val goodsList: MutableLiveData<List<HaoKaGoodsListEntity>>
        get() = this.goodsListLiveData

    fun loadHaoKaGoods(shopId: Long, accountNo: String, exchendId: Long, status: Int, page: Int) {
        subscriptions.add(GoodsDetailApi.getHaoKaGoods(MeiyeAccount.get().getStore().getKdtId(), shopId, accountNo, exchendId, status, page).subscribe(object :
            ProgressSubscriber<Any>(this.activity) {
            override fun onNext(t: Any) {
                // The subscriber is typed Any, so the result is cast without a check, and a null
                // result is published as null.
                goodsList.value = t as List<HaoKaGoodsListEntity>?
            }

            override fun onError(msg: NetException?) {
                super.onError(msg)
                networkErrorLiveData.value = msg?.message
            }
        }))
    }
}
