package com.youzan.meiye.kaidan.viewmodel.choice

import android.app.Activity
import android.arch.lifecycle.m
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsShelveApi
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class GoodsDetailViewModel(activity: Activity) : BaseViewModel(activity) {

    private val goodsLiveData = m<MeiyeGoods>()

    fun getGoodsLiveData(): m<MeiyeGoods> {
        return goodsLiveData
    }

    fun loadGoods(id: Long) {
        subscriptions.a(GoodsShelveApi.getGoods(id)
                .b(object : ProgressSubscriber<MeiyeGoods>(activity) {
                    override fun onNext(t: MeiyeGoods?) {
                        onGoods(t)
                    }

                    private fun onGoods(goods: MeiyeGoods?) {
                        goodsLiveData.b(goods)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Publishing null on failure lets observers tell a failed load apart from
                        // one still in progress.
                        goodsLiveData.b(null)
                    }
                }))
    }
}
