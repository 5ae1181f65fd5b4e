/*
 * Fetches the goods linked to one member right category and publishes them through the goods
 * LiveData. loadGoods starts a request with the member, category, source and right ids, and adds
 * its Subscription to the subscriptions from BaseViewModel. The subscriber then writes either the
 * list to goods or the error message to netWorkErrorObserver. Each call adds another subscription,
 * and nothing here cancels an earlier one.
 */
package com.youzan.meiye.memberapi.viewmodel.right

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.memberapi.MemberApi
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.meiye.memberapi.model.right.MemberRightCategoryGoodsListEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber

/**
 * 会员权益类目关联的商品列表 ViewModel
 */
class MemberRightCategoryGoodsViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Receives null when either the response or its memberRightGoodsVOList is null.
     */
    val goods = MutableLiveData<List<MemberRightItemListEntity>>()

    /**
     *  加载该会员权益类目下的商品列表
     */
    fun loadGoods(memberId: Long, categoryId: Long, sourceId: String, rightId: Long) {
        subscriptions.add(MemberApi.getInstance().memberClient.getMemberRightCategoryGoods(memberId, categoryId, sourceId, rightId)
                .subscribe(object : ProgressSubscriber<MemberRightCategoryGoodsListEntity>(activity) {
                    override fun onNext(t: MemberRightCategoryGoodsListEntity?) {
                        handleGoods(t)
                    }

                    fun handleGoods(t: MemberRightCategoryGoodsListEntity?) {
                        goods.setValue(t?.memberRightGoodsVOList)
                    }

                    override fun onError(e: NetException?) {
                        super.onError(e)
                        netWorkErrorObserver().setValue(e?.message)
                    }
                }))
    }
}
