/*
 * Wraps the remote lookups for coupons, account numbers, prepaid accounts, card rights and
 * recharge rules in RxJava Observables. Each function checks its inputs first. When an id is
 * blank, a member id is not positive or a list is empty, it returns an immediately emitted null or
 * empty list without calling any service, so callers can chain the result unconditionally. Lists
 * of numbers are deduplicated before they are sent to a query.
 */
package com.youzan.meiye.business.order.builder

import android.text.TextUtils
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.goodsapi.api.CardApi
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.goodsapi.model.card.MemberRightDetailParamEntity
import com.youzan.meiye.orderapi.MeiyeOrder
import com.youzan.meiye.orderapi.coupon.api.CouponService
import com.youzan.meiye.orderapi.coupon.model.CouponInfo
import com.youzan.meiye.orderapi.rechargeOrder.model.GetAccountNoResult
import com.youzan.meiye.orderapi.rechargeOrder.model.RechargeRuleEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import com.youzan.meiye.payapi.service.PayService
import rx.Observable

object OrderDataSource {
    fun getCoupon(couponId: String?): Observable<CouponInfo?> {
        if (TextUtils.isEmpty(couponId)) {
            return Observable.just(null)
        } else {
            return CouponService().getCoupon(couponId)
        }
    }

    fun getAccountNos(memberId: Long, cardNos: List<String>): Observable<List<GetAccountNoResult>> {
        if (cardNos.isEmpty()) {
            return Observable.just(emptyList())
        } else {
            // distinct() sends each card number once, so ["A", "A", "B"] is queried as ["A", "B"].
            return MeiyeOrder.get().rechargeOrderService.queryAccountNos(memberId, cardNos.distinct())
        }
    }

    fun getPrepayAccounts(memberId: Long, accountNos: List<String>): Observable<List<PrepayAccountEntity>> {
        if (accountNos.isEmpty()) {
            return Observable.just(emptyList())
        } else {
            // Duplicate account numbers are dropped here too, so the result may hold fewer entries
            // than were passed in.
            return PayService.getPrepayAccountsByNos(memberId, accountNos.distinct())
        }
    }

    fun getMemberRights(yzUid: Long, cardAlias: String?): Observable<List<CardRightByGoodsIdEntity>> {
        if (yzUid <= 0) {
            return Observable.just(emptyList())
        } else if (TextUtils.isEmpty(cardAlias)) {
            return Observable.just(emptyList())
        } else {
            // Only the alias is supplied here; the goods and sku ids are passed as zero.
            return CardApi.getCardRights(yzUid, 0L, 0L, cardAlias)
        }
    }

    fun getMemberRightsByIds(yzUid: Long, goodsId: Long, skuId: Long): Observable<List<CardRightByGoodsIdEntity>> {
        if (yzUid <= 0) {
            return Observable.just(emptyList())
        } else if (goodsId <= 0 && skuId <= 0) {
            return Observable.just(emptyList())
        } else {
            return CardApi.getCardRights(yzUid, goodsId, skuId, null)
        }
    }

    fun getRechargeRule(ruleId: String?): Observable<RechargeRuleEntity?> {
        if (TextUtils.isEmpty(ruleId)) {
            return Observable.just(null)
        } else {
            return MeiyeOrder.get().rechargeOrderService.getRuleByAccount(ruleId).map { it }
        }
    }

    fun getMemberRightDetails(yzUid: Long, params: List<MemberRightDetailParamEntity>): Observable<List<CardRightByGoodsIdEntity>> {
        if (yzUid <= 0 || params.isEmpty()) {
            return Observable.just(emptyList())
        } else {
            // The department id comes from the store of the current account.
            return CardApi.getCardRightsByItems(yzUid, MeiyeAccount.get().store.getDeptId(), params)
        }
    }
}
