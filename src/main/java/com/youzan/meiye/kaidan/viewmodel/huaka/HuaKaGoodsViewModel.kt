/*
 * Loads the rights list for one card id and publishes it through rightList. On failure the base
 * subscriber's error handling runs first, and then the message goes to networkErrorLiveData. The
 * request is added to the base class's subscriptions.
 */
package com.youzan.meiye.kaidan.viewmodel.huaka

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsDetailApi
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class HuaKaGoodsViewModel(activity: Activity) : BaseViewModel(activity) {

    private val rightListLiveData = MutableLiveData<MeiyeHuaKaRightListEntity>()

    val rightList: MutableLiveData<MeiyeHuaKaRightListEntity>
        get() = this.rightListLiveData

    fun loadRightList(id: Long) {
        subscriptions.add(GoodsDetailApi.getHuaKaRights(id).subscribe(object :
            ProgressSubscriber<Any>(this.activity) {
            override fun onNext(t: Any) {
                // This is an unchecked cast from Any, and a null payload is published as null.
                rightList.value = t as MeiyeHuaKaRightListEntity?
            }

            override fun onError(msg: NetException?) {
                super.onError(msg)
                networkErrorLiveData.value = msg?.message
            }
        }))
    }
}
