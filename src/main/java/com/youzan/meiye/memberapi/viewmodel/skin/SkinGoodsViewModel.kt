/*
 * Fetches the goods tied to one skin record, indicator alias and type, and posts the list to
 * goodsLiveData for the screen to observe. The request is added to the shared subscriptions set.
 */
package com.youzan.meiye.memberapi.viewmodel.skin

import android.app.Activity
import android.arch.lifecycle.MutableLiveData

import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.client.SkinService
import com.youzan.meiye.memberapi.model.skin.SkinRecordGoodsEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

class SkinGoodsViewModel(activity: Activity) : BaseViewModel(activity) {

    val goodsLiveData = MutableLiveData<List<SkinRecordGoodsEntity>>()

    fun loadGoods(recordId: String, indicatorAlias: String, type: Int) {
        subscriptions.add(SkinService.fetchRecordGoods(recordId, indicatorAlias, type)
                .subscribe(object : ProgressSubscriber<List<SkinRecordGoodsEntity>>(activity) {
                    override fun onNext(entities: List<SkinRecordGoodsEntity>?) {
                        onGoodsLoaded(entities)
                    }

                    private fun onGoodsLoaded(entities: List<SkinRecordGoodsEntity>?) {
                        goodsLiveData.setValue(entities)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        // Null marks a failure, but a successful call that returns a null list
                        // posts the same value, so observers cannot tell them apart.
                        goodsLiveData.setValue(null)
                    }
                }))
    }
}
