/*
 * Edits order items on top of the operators and member id shared through OrderBuilder. Each
 * mutating call changes items through orderItemOperate, then calls setPointsPromotion(0L, 0L), and
 * returns an OperateResult whose tips code reports whether reapplyRights still returns rights.
 * Calls that bind accounts or card rights first run an asynchronous check, and when it fails they
 * return DISABLED without touching the item. processOperates runs initialisation as one chain:
 * validate rights, auto-match rights for reservation orders, query promotion card account numbers,
 * fill consume accounts, check every account, then sort the items by account.
 */
package com.youzan.meiye.business.order.builder

import android.text.TextUtils
import com.youzan.meiye.business.order.builder.operate.OrderItemOperator
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.detail.OrderReserveInfoEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.OrderOutBizExtInfoEntity
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import rx.Observable

class OrderItemBuilder : OrderBuilder() {

    fun getSaveRequest(): OrderSaveEntity = orderBaseInfoOperate.orderSave

    fun checkItem(orderItem: OrderItemEntity): Boolean = orderItemOperate.isPromotionCard(orderItem)

    fun consumeAccountResult(accountNo: String): ConsumeAccountResult = orderItemOperate.getConsumeAccountResult(accountNo)

    fun consumeAccountResults(entity: OrderItemEntity?): List<ConsumeAccountResult> = orderItemOperate.getConsumeAccountResults(entity)

    fun removeItem(orderItem: OrderItemEntity): OperateResult {
        orderItemOperate.removeOrderItem(orderItem)
        orderPromotionOperate.setPointsPromotion(0L, 0L)
        return OperateResult(OperateState.ENABLED, resultCode())
    }

    fun removeAccountItems(accountNo: String): OperateResult {
        // filter builds a separate list, so removing items does not change the collection being
        // iterated.
        val items = orderItemOperate.getOrderItems().filter { it.consumeAccountNo == accountNo }
        items.forEach { orderItemOperate.removeOrderItem(it) }
        orderPromotionOperate.setPointsPromotion(0L, 0L)
        return OperateResult(OperateState.ENABLED, resultCode())
    }

    fun getRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain? = orderItemOperate.getRightRemain(orderItem)

    fun getUsedRights(orderItem: OrderItemEntity): List<OrderItemUsedRightEntity> = orderItemOperate.getUsedRights(orderItem)

    fun updateItemCount(orderItem: OrderItemEntity, num: Int): OperateResult {
        orderItemOperate.setItemNum(orderItem, num)
        orderPromotionOperate.setPointsPromotion(0L, 0L)
        return OperateResult(OperateState.ENABLED, resultCode())
    }

    fun updateItemPay(orderItem: OrderItemEntity, pay: Long): OperateResult {
        orderItemOperate.setItemRealPay(orderItem, pay)
        orderPromotionOperate.setPointsPromotion(0L, 0L)
        return OperateResult(OperateState.ENABLED, resultCode())
    }

    /**
     * The check covers only this account; when it passes, the item's whole realPay is bound to the
     * account.
     */
    fun payByCostCard(orderItem: OrderItemEntity, accountEntity: CostCardAccountEntity): Observable<OperateResult> {
        val accountNo = accountEntity.accountNo
        val consumeType = accountEntity.consumeAccountType
        return orderItemOperate.checkAccounts(memberId, listOf(accountNo)).map {
            if (it) {
                val isSuccess = orderItemOperate.setConsumeAccount(orderItem, accountNo, consumeType, orderItem.realPay)
                // Only a successful binding moves the item into its account group at the front.
                if (isSuccess) {
                    orderItemOperate.groupByConsumeAccount(orderItem, OrderItemOperator.moveToFrontType)
                }
                orderPromotionOperate.setPointsPromotion(0L, 0L)
                OperateResult(OperateState.ENABLED, resultCode())
            } else {
                // A failed account check gives errorCode DISABLED with tips ENABLED, and the item
                // stays unchanged.
                OperateResult(OperateState.DISABLED, OperateState.ENABLED)
            }
        }
    }

    fun payByCardRight(orderItem: OrderItemEntity, card: CardRightByGoodsIdEntity?): Observable<OperateResult> {
        // The card may be null, and no current account is passed to the check.
        return orderItemOperate.checkRightUsable(memberId, card, null).map {
            if (it) {
                val accountNo = card?.accountNo
                orderItemOperate.applyRight(orderItem, card)
                // The right is applied even when it has no account number; in that case no consume
                // account is bound.
                if (!TextUtils.isEmpty(accountNo)) {
                    val isSuccess = orderItemOperate.setConsumeAccount(orderItem, accountNo, card?.accountType, orderItem.realPay)
                    if (isSuccess) {
                        orderItemOperate.groupByConsumeAccount(orderItem, OrderItemOperator.moveToFrontType)
                    }
                }
                orderPromotionOperate.setPointsPromotion(0L, 0L)
                OperateResult(OperateState.ENABLED, resultCode())
            } else {
                OperateResult(OperateState.DISABLED, OperateState.ENABLED)
            }
        }
    }

    fun matchOrderRights(orderItem: OrderItemEntity, info: CreateOrderWithRightInfo?): Observable<OperateResult> {
        // Unlike payByCardRight, the found right is checked against the item's current consume
        // account. The item is then added to the order and grouped at the front whether or not the
        // account binding succeeded.
        return orderItemOperate.findMatchingRight(memberId, orderItem, info).flatMap { right ->
            orderItemOperate.checkRightUsable(memberId, right, orderItem.consumeAccountNo).map { hasAccount ->
                if (hasAccount) {
                    val accountNo = right?.accountNo
                    orderItemOperate.applyRight(orderItem, right)
                    if (!TextUtils.isEmpty(accountNo)) {
                        orderItemOperate.setConsumeAccount(orderItem, accountNo, right?.accountType, orderItem.realPay)
                    }
                    orderItemOperate.addOrderItem(orderItem)
                    orderItemOperate.groupByConsumeAccount(orderItem, OrderItemOperator.moveToFrontType)
                    orderPromotionOperate.setPointsPromotion(0L, 0L)
                    OperateResult(OperateState.ENABLED, resultCode())
                } else {
                    OperateResult(OperateState.DISABLED, OperateState.ENABLED)
                }
            }
        }
    }

    fun isPaid(): Boolean = orderBaseInfoOperate.hasReserveOrder()

    fun getReserveInfo(): OrderReserveInfoEntity? = orderBaseInfoOperate.reserveInfo

    fun getOutBizExtInfo(): OrderOutBizExtInfoEntity? = orderBaseInfoOperate.outBizExtInfo

    override fun processOperates(): Observable<OperateResult> = initOrder()

    private fun initOrder(): Observable<OperateResult> {
        // Each stage starts only after the previous one emits. The values from validateRights and
        // matchRights are ignored, so they serve only to order the steps.
        return orderItemOperate.validateRights().flatMap {
            matchRights().flatMap {
                val promotionCardNos = mutableListOf<String?>()
                // Promotion card numbers are collected as they are, nulls included;
                // OrderDataSource deduplicates them before the query.
                orderItemOperate.getOrderItems().forEach { promotionCardNos.add(it.promotionCardNo) }
                orderItemOperate.queryAccountNos(memberId, promotionCardNos).flatMap {
                    val consumeAccountNos = mutableListOf<String?>()
                    orderItemOperate.getOrderItems().forEach {
                        // Unpaid promotion-card items get their consume account from
                        // getPromotionCardName, which runs after queryAccountNos has emitted.
                        if (!it.isPay && orderItemOperate.isPromotionCard(it)) {
                            it.consumeAccountNo = orderItemOperate.getPromotionCardName(it)
                        }
                        consumeAccountNos.add(it.consumeAccountNo)
                    }
                    // Every item's consume account, null or not, goes into one check. If it fails,
                    // the items are left unsorted and the result is DISABLED.
                    orderItemOperate.checkAccounts(memberId, consumeAccountNos).flatMap {
                        if (it) {
                            orderItemOperate.sortOrderItemsByAccount()
                            Observable.just(OperateResult(OperateState.ENABLED, resultCode()))
                        } else {
                            Observable.just(OperateResult(OperateState.DISABLED, OperateState.ENABLED))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one right lookup for each unpaid item whose promotionType is 0, and runs them
     * together. Whenever this emits, it emits true.
     */
    private fun matchRights(): Observable<Boolean> {
        val memberId = this.memberId
        val linkid = orderBaseInfoOperate.orderNo
        val userId = orderBaseInfoOperate.reserveOrderNo
        val requests = mutableListOf<Observable<*>>()
        // Auto-matching runs only for a member's new order (no order number yet) made from a
        // reservation (a reservation number).
        val hasNoRight = memberId > 0 && TextUtils.isEmpty(linkid) && !TextUtils.isEmpty(userId)
        // Lookups are added only when this condition holds; otherwise requests stays empty and
        // matching is skipped.
        if (hasNoRight) {
            orderItemOperate.getOrderItems().forEach { item ->
                if (!item.isPay && item.promotionType == 0) {
                    // The found right, possibly null, is applied to the item; an account is bound
                    // only when the right has an account number.
                    val request = orderItemOperate.findMatchingRight(memberId, item).map { right ->
                        val accountNo = right?.accountNo
                        orderItemOperate.applyRight(item, right)
                        if (!TextUtils.isEmpty(accountNo)) {
                            orderItemOperate.setConsumeAccount(item, accountNo, right?.accountType, item.realPay)
                        }
                    }
                    requests.add(request)
                }
            }
        }
        return if (requests.isEmpty()) {
            Observable.just(true)
        } else {
            // zip waits for every lookup. onErrorResumeNext replaces an error in any of them with
            // a null emission, and map then turns that into true, so initialisation continues.
            Observable.zip(requests) { }.onErrorResumeNext { Observable.just(null) }.map { true }
        }
    }

    /**
     * The tips code is ENABLED when reapplyRights returns an empty list, otherwise
     * DISABLED_ITEM_CARD_RIGHT. reapplyRights runs at the end of every successful operation above.
     */
    private fun resultCode() = if (orderItemOperate.reapplyRights().isEmpty()) {
        OperateState.ENABLED
    } else {
        OperateState.DISABLED_ITEM_CARD_RIGHT
    }

}
