/*
 * Checks whether a member-right item still points at a usable card or goods entry.
 * checkRightEnabled picks one availability Observable by item kind: a card by alias, a product or
 * service by goods id, otherwise an immediate true. It then publishes the item itself when
 * available or null when not. The three filter objects map a fetched entity to a Boolean, where
 * available means non-null, not deleted and on shelve.
 */
package com.youzan.meiye.member.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.api.GoodsShelveApi
import com.youzan.meiye.goodsapi.model.MeiyeGoods
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.memberapi.model.MemberRightItemListEntity
import com.youzan.mobile.zannet.subscriber.ProgressSubscriber
import rx.Observable
import rx.functions.Func1

class MemberRightEnableViewModel(activity: Activity) : BaseViewModel(activity) {

    val rightItemData = MutableLiveData<MemberRightItemListEntity?>()

    fun checkRightEnabled(itemRight: MemberRightItemListEntity) {
        // Items that are neither cards, products nor services need no check.
        var observable = isAlwaysEnabled()
        // Card is tested first, then product, then service, so an item flagged for more than one
        // kind uses the first match.
        if (itemRight.isForCard) {
            observable = isCardEnabled(itemRight.itemAlias)
        } else if (itemRight.isForProduct) {
            observable = isProductEnabled(itemRight.itemId)
        } else if (itemRight.isForService) {
            observable = isServiceEnabled(itemRight.itemId)
        }
        subscriptions.add(observable.subscribe(object : ProgressSubscriber<Boolean>(activity) {
            override fun onNext(enabled: Boolean) {
                if (!enabled) {
                    // Observers tell the outcomes apart by null versus the item, so null means
                    // unavailable.
                    rightItemData.setValue(null)
                } else {
                    rightItemData.setValue(itemRight)
                }
            }
        }))
    }

    private fun isAlwaysEnabled(): Observable<Boolean> {
        return Observable.just(true)
    }

    private fun isCardEnabled(alias: String): Observable<Boolean> {
        return CardApi.getCard(alias).map(CardAvailableFilter)
    }

    /**
     * Stateless, since the result depends only on its argument; a null card maps to false rather
     * than throwing.
     */
    private object CardAvailableFilter : Func1<CardDetailEntity, Boolean> {

        override fun call(cardDetailEntity: CardDetailEntity?): Boolean {
            return isAvailable(cardDetailEntity)
        }

        private fun isAvailable(cardDetailEntity: CardDetailEntity?): Boolean {
            return cardDetailEntity != null && !cardDetailEntity.isDeleted && cardDetailEntity.isOnShelve
        }
    }

    private fun isProductEnabled(goodsId: Long): Observable<Boolean> {
        return GoodsShelveApi.getGoods(goodsId).map(ProductAvailableFilter)
    }

    private object ProductAvailableFilter : Func1<MeiyeGoods, Boolean> {

        override fun call(goods: MeiyeGoods?): Boolean {
            return isAvailable(goods)
        }

        private fun isAvailable(goods: MeiyeGoods?): Boolean {
            return goods != null && !goods.isDelete && goods.isOnShelve
        }
    }

    /**
     * Services go through the same goods endpoint as products and use the same availability rule.
     */
    private fun isServiceEnabled(goodsId: Long): Observable<Boolean> {
        return GoodsShelveApi.getGoods(goodsId).map(ServiceAvailableFilter)
    }

    private object ServiceAvailableFilter : Func1<MeiyeGoods, Boolean> {

        override fun call(goods: MeiyeGoods?): Boolean {
            return isAvailable(goods)
        }

        private fun isAvailable(goods: MeiyeGoods?): Boolean {
            return goods != null && !goods.isDelete && goods.isOnShelve
        }
    }
}
