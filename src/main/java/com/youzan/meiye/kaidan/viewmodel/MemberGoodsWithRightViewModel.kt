/*
 * Loads a customer's goods rights and member detail over the network and publishes them through
 * LiveData for observing screens. Both rights loaders flatten the response with buildRightList
 * into one list that mixes the member's own rights and share-card rights.
 * loadGoodsRightsWithStatus also publishes whether the response reports any rights. Every
 * request's subscription goes into the inherited subscriptions collection. Any failure posts its
 * message to the inherited networkErrorLiveData.
 */
package com.youzan.meiye.kaidan.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.AppResources
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.GoodsRightsApi
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceWithRight
import com.youzan.meiye.goodsapi.model.service.MeiyeHuaKaRightListEntity
import com.youzan.meiye.kaidan.KaidanResources
import com.youzan.meiye.memberapi.MeiyeMember
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.mobile.zannet.exception.NetException
import com.youzan.mobile.zannet.subscriber.NetSubscriber

class MemberGoodsWithRightViewModel(activity: Activity) : BaseViewModel(activity) {

    /**
     * Private mutable holders, exposed below through getter properties; the public types are still
     * MutableLiveData, so observers can also write to them.
     */
    private val goodsRightsLiveData = MutableLiveData<List<MeiyeGoodsServiceWithRight>>()
    private val memberDetailLiveData = MutableLiveData<MemberDetailEntity>()
    private val hasRightsLiveData = MutableLiveData<Boolean>()

    val goodsRights: MutableLiveData<List<MeiyeGoodsServiceWithRight>>
        get() = goodsRightsLiveData
    val hasRights: MutableLiveData<Boolean>
        get() = hasRightsLiveData
    val memberDetail: MutableLiveData<MemberDetailEntity>
        get() = memberDetailLiveData

    /**
     * Member rights are reused as-is, with their flags and title overwritten, while share cards
     * produce one new item per goods detail. For example, two member rights plus one share card
     * whose first right lists three goods gives five items, with member rights first. A null input
     * yields an empty list.
     */
    fun buildRightList(rightList: MeiyeHuaKaRightListEntity?): List<MeiyeGoodsServiceWithRight> {
        val allRightList = mutableListOf<MeiyeGoodsServiceWithRight>()
        rightList?.memberRightsGoodsVOList?.forEach {
            it.isShareCardRight = false
            // Every member right gets the same fixed hint string as its section title, so they
            // group under one header.
            it.headTitle = AppResources.getDefault().getString(KaidanResources.StringRes2.member_goods_right_count_hint)
            allRightList.add(it)

        }
        // Share card rights only take the goods of the card's first user right
        rightList?.shareCardList?.forEach {
            val rightEntity = it.userMemberRightList?.firstOrNull()
            rightEntity?.goodsDetailList?.forEach { service ->
                val item = MeiyeGoodsServiceWithRight()
                item.servingItemVO = service
                // All goods under one share card show the same remaining count, because the count
                // belongs to the right, not the goods.
                item.totalRemainTimes = rightEntity.rightRemainValue
                item.headTitle = it.cardName
                item.isShareCardRight = true
                item.sourceId = rightEntity.sourceId
                allRightList.add(item)
            }

        }
        return allRightList
    }

    /**
     * Sets only the rights list; hasRights keeps its previous value.
     */
    fun loadGoodsRights(customerId: Long) {
        val subscription = GoodsRightsApi.getMemberRights(customerId)
                .subscribe(object : NetSubscriber<Any>() {

                    private fun showRights(rightList: MeiyeHuaKaRightListEntity?) {
                        goodsRightsLiveData.setValue(buildRightList(rightList))
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        // The message may be null when the exception or its message is null.
                        networkErrorLiveData.setValue(e?.message)
                    }

                    override fun onNext(t: Any?) {
                        // The response arrives untyped and is cast to the rights entity before it
                        // is flattened.
                        showRights(t as MeiyeHuaKaRightListEntity?)
                    }
                })
        subscriptions.add(subscription)
    }

    fun loadGoodsRightsWithStatus(customerId: Long) {
        val subscription = GoodsRightsApi.getMemberRights(customerId)
                .subscribe(object : NetSubscriber<Any>() {

                    private fun showRights(rightList: MeiyeHuaKaRightListEntity?) {
                        goodsRightsLiveData.setValue(buildRightList(rightList))
                        // Set after the list, so an observer of this flag sees the list already
                        // updated; it is null when the response is null.
                        hasRightsLiveData.setValue(rightList?.hasRights())
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        networkErrorLiveData.setValue(e?.message)
                    }

                    override fun onNext(t: Any?) {
                        showRights(t as MeiyeHuaKaRightListEntity?)
                    }
                })
        subscriptions.add(subscription)
    }

    fun loadMemberDetail(customerId: Long) {
        // The detail request has the same failure handling as the rights requests.
        subscriptions.add(MeiyeMember.get().getMemberService().getMemberDetail(customerId)
                .subscribe(object : NetSubscriber<Any>() {
                    private fun showMemberDetail(memberDetailEntity: MemberDetailEntity?) {
                        memberDetailLiveData.setValue(memberDetailEntity)
                    }

                    override fun onFailure(e: NetException?) {
                        super.onFailure(e)
                        networkErrorLiveData.setValue(e?.message)
                    }

                    override fun onNext(t: Any?) {
                        showMemberDetail(t as MemberDetailEntity?)
                    }
                }))
    }

    /**
     * Publishes a detail supplied by the caller without any network request, replacing the last
     * fetched value.
     */
    fun updateMemberDetail(memberDetail: MemberDetailEntity?) {
        memberDetailLiveData.setValue(memberDetail)
    }
}
