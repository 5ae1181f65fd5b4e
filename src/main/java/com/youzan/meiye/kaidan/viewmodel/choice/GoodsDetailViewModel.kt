/*
 * Fetches one goods record by id and publishes it through goodsLiveData, with a progress
 * subscriber around the request. Each loadGoods call adds its own subscription, so when calls
 * overlap, whichever response arrives last is the value left.
 */
package com.youzan.meiye.kaidan.viewmodel.choice

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsShelveApi
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class GoodsDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    private val goodsLiveData = MutableLiveData<MeiyeGoods>()

    fun getGoodsLiveData(): MutableLiveData<MeiyeGoods> {
        return goodsLiveData
    }

    fun loadGoods(id: Long) {
        subscriptions.add(GoodsShelveApi.getGoods(id)
                .subscribe(object : ProgressSubscriber<MeiyeGoods>(activity) {
                    override fun onNext(t: MeiyeGoods?) {
                        onGoods(t)
                    }

                    private fun onGoods(goods: MeiyeGoods?) {
                        goodsLiveData.setValue(goods)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // An error publishes null, the same value a null response gives, so
                        // observers see no difference between the two.
                        goodsLiveData.setValue(null)
                    }
                }))
    }
}
