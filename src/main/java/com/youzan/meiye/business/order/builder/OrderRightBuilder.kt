/*
 * Builds and changes an order paid with member card rights and stored-value accounts, on top of
 * the shared order state inherited from OrderBuilder. The order items, the base order info and the
 * points promotion are held by the inherited operate objects, and every public method reads or
 * changes them. Account and right checks are asynchronous and return Rx Observables; their success
 * branches change those operates only after the check succeeds. Each successful change ends in
 * calcResultCode, so callers get 1 as the first OperateResult value and either 1 or -100 as the
 * second; a failed check gives -20 with 1.
 */
package com.youzan.meiye.business.order.builder

import android.text.TextUtils
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.payapi.model.CostCardAccountEntity
import rx.Observable
import rx.functions.Func1

class OrderRightBuilder : OrderBuilder() {

    /**
     * Runs two account checks in a chain: first it queries the member's account numbers using each
     * item's promotionCardNo, then it checks the accounts the items will consume. Only when the
     * second check succeeds are rights validated and the result code computed.
     */
    override fun processOperates(): Observable<OperateResult> {
        val nos = mutableListOf<String>()
        orderItemOperate.getOrderItems().forEach { nos.add(it.promotionCardNo) }
        return orderItemOperate.queryAccountNos(memberId, nos)
                .flatMap(object : Func1<List<*>, Observable<OperateResult>> {
                    override fun call(pagingResult: List<*>): Observable<OperateResult> {
                        val names = mutableListOf<String?>()
                        // Items that are not yet paid and are promotion cards get their
                        // consumeAccountNo replaced by the promotion card name before the check.
                        // The value is added to names even when it is null, so the list always has
                        // one entry per item.
                        orderItemOperate.getOrderItems().forEach {
                            if (!it.isPay && orderItemOperate.isPromotionCard(it)) {
                                it.consumeAccountNo = orderItemOperate.getPromotionCardName(it)
                            }
                            names.add(it.consumeAccountNo)
                        }
                        return orderItemOperate.checkAccounts(memberId, names)
                                .flatMap(object : Func1<Boolean, Observable<OperateResult>> {
                                    override fun call(success: Boolean): Observable<OperateResult> =
                                            if (success) {
                                                orderItemOperate.validateRights()
                                                Observable.just(OperateResult(1, calcResultCode()))
                                            } else {
                                                Observable.just(OperateResult(-20, 1))
                                            }

                                })
                    }
                })
    }

    /**
     * Only assigns the order number to orderBaseInfoOperate; no other state is changed here.
     */
    fun releaseOrderLock(orderNo: String) {
        orderBaseInfoOperate.orderNo = orderNo
    }

    fun isCardOperable(orderItem: OrderItemEntity): Boolean =
            orderItemOperate.isPromotionCard(orderItem)

    fun queryConsumeAccount(accountNo: String): ConsumeAccountResult =
            orderItemOperate.getConsumeAccountResult(accountNo)

    fun listConsumeAccounts(orderItem: OrderItemEntity?): List<ConsumeAccountResult> =
            orderItemOperate.getConsumeAccountResults(orderItem)

    /**
     * Checks this single account for the member, and on success charges the item's current realPay
     * to it. The points promotion is reset with (0, 0) before the result code is computed, as
     * every item-changing path in this class does.
     */
    fun checkoutWithAccount(orderItem: OrderItemEntity, account: CostCardAccountEntity): Observable<OperateResult> {
        val accountNo = account.accountNo
        val type = account.consumeAccountType
        return orderItemOperate.checkAccounts(memberId, listOf(accountNo))
                .map(object : Func1<Boolean, OperateResult> {
                    override fun call(success: Boolean): OperateResult {
                        return if (success) {
                            orderItemOperate.setConsumeAccount(orderItem, accountNo, type, orderItem.realPay)
                            orderPromotionOperate.setPointsPromotion(0, 0)
                            OperateResult(1, calcResultCode())
                        } else {
                            OperateResult(-20, 1)
                        }
                    }
                })
    }

    /**
     * Empties the order and resets points, then computes the code; calcResultCode therefore
     * reapplies rights over an empty item list.
     */
    fun completeCheckout(): OperateResult {
        orderItemOperate.removeAllOrderItems()
        orderPromotionOperate.setPointsPromotion(0, 0)
        return OperateResult(1, calcResultCode())
    }

    /**
     * Only the first order item receives salesmen, and with no items nothing happens. A null
     * staffList sets an empty list on that item, which replaces any salesmen it had.
     */
    fun setSalesmen(staffList: List<StaffEntity>?) {
        orderItemOperate.getOrderItems().firstOrNull()?.let { item ->
            val list = mutableListOf<SalesmenEntity>()
            staffList?.forEach {
                list += SalesmenEntity().apply {
                    id = it.yzUid
                    name = it.name
                }
            }
            orderItemOperate.setSalesmen(item, list)
        }
    }

    fun getSaveEntity(): OrderSaveEntity = orderBaseInfoOperate.orderSave

    /**
     * Quantity and price edits both reset the points promotion with (0, 0) before recomputing the
     * code, so the code is computed with that reset in place.
     */
    fun updateItemNum(orderItem: OrderItemEntity, num: Int): OperateResult {
        orderItemOperate.setItemNum(orderItem, num)
        orderPromotionOperate.setPointsPromotion(0, 0)
        return OperateResult(1, calcResultCode())
    }

    fun updateItemPrice(orderItem: OrderItemEntity, price: Long): OperateResult {
        orderItemOperate.setItemRealPay(orderItem, price)
        orderPromotionOperate.setPointsPromotion(0, 0)
        return OperateResult(1, calcResultCode())
    }

    fun getItemRightRemain(orderItem: OrderItemEntity): OrderItemRightRemain =
            orderItemOperate.getRightRemain(orderItem)

    fun checkoutWithCardRight(orderItem: OrderItemEntity,
                              cardRight: CardRightByGoodsIdEntity?
    ): Observable<OperateResult> =
            orderItemOperate.checkRightUsable(memberId, cardRight, null)
                    .map(object : Func1<Boolean, OperateResult> {
                        override fun call(success: Boolean): OperateResult =
                                if (success) {
                                    val accountNo = cardRight?.accountNo
                                    orderItemOperate.applyRight(orderItem, cardRight)
                                    // TextUtils.isEmpty is true for both null and "", so a right
                                    // with no account number only has the right applied and no
                                    // account charged.
                                    if (!TextUtils.isEmpty(accountNo)) {
                                        orderItemOperate.setConsumeAccount(orderItem,
                                                accountNo,
                                                cardRight?.accountType,
                                                orderItem.realPay)
                                    }
                                    orderPromotionOperate.setPointsPromotion(0, 0)
                                    OperateResult(1, calcResultCode())
                                } else OperateResult(-20, 1)

                    })

    fun matchCardRightAndCheckout(orderItem: OrderItemEntity,
                                  info: CreateOrderWithRightInfo?
    ): Observable<OperateResult> {
        // An item whose itemType is 4 clears the order coupon first. isSameItemType also never
        // merges such an item, so it always goes through the right lookup below.
        if (orderItem.itemType == 4) {
            orderPromotionOperate.setCoupon(null)
        }
        val currentItem = orderItemOperate.getOrderItems().firstOrNull()
        // Copies the salesmen of the item already in the order onto the new one, so they are kept
        // when the success branch below removes all items and adds this one.
        currentItem?.salesmen?.let { orderItem.salesmen = it }
        // An item with the same alias as the current first item only raises that item's quantity.
        // For example, 3 already in the order plus an incoming num of 2 asks consumeCardNum for 5.
        return if (currentItem != null && isSameItemType(orderItem, currentItem)) {
            consumeCardNum(currentItem, orderItem.num)
        } else {
            orderItemOperate.findMatchingRight(memberId, orderItem, info)
                    .flatMap(object : Func1<CardRightByGoodsIdEntity?, Observable<OperateResult>> {
                        override fun call(rights: CardRightByGoodsIdEntity?): Observable<OperateResult> =
                                orderItemOperate.checkRightUsable(
                                        memberId, rights, orderItem.consumeAccountNo
                                ).map(object : Func1<Boolean, OperateResult> {
                                    override fun call(success: Boolean): OperateResult =
                                            if (success) {
                                                // On success the order is cleared and holds just
                                                // this item, so a different item replaces the
                                                // previous one rather than joining it.
                                                orderItemOperate.removeAllOrderItems()
                                                orderItemOperate.addOrderItem(orderItem)
                                                val accountNo = rights?.accountNo
                                                orderItemOperate.applyRight(orderItem, rights)
                                                if (!TextUtils.isEmpty(accountNo)) {
                                                    orderItemOperate.setConsumeAccount(orderItem,
                                                            accountNo,
                                                            rights?.accountType,
                                                            orderItem.realPay)
                                                }
                                                orderPromotionOperate.setPointsPromotion(0, 0)
                                                OperateResult(1, calcResultCode())
                                            } else OperateResult(-20, 1)

                                })
                    })
        }
    }

    /**
     * The comparison is made only against the current first item, and only itemAlias has to match.
     */
    private fun isSameItemType(orderItem: OrderItemEntity,
                               currentItem: OrderItemEntity) =
            orderItem.itemType != 4
                    && orderItem.itemAlias == currentItem.itemAlias

    // Adds to the quantity of the item already in the order, limited to 12 and to the right's remaining uses
    private fun consumeCardNum(currentItem: OrderItemEntity, consumeNum: Int): Observable<OperateResult> {
        val totalNum = currentItem.num + consumeNum
        return when {
            // For example, 10 already in the order plus 3 more gives 13, which is over 12, so the
            // result is -30 with tag 12 and the quantity is left as it was.
            totalNum > 12 -> {
                val result = OperateResult(-30)
                result.tag = 12
                Observable.just(result)
            }
            else -> {
                val remain = getItemRightRemain(currentItem)
                // An unlimited right skips this limit. Otherwise, with canUsedNumber 5 and a
                // totalNum of 6, the result is -30 with tag 5.
                if (!remain.isUnlimit && totalNum > remain.canUsedNumber) {
                    val result = OperateResult(-30)
                    result.tag = remain.canUsedNumber
                    Observable.just(result)
                } else {
                    orderPromotionOperate.setPointsPromotion(0, 0)
                    // totalNum is already at most 12 on this branch, so min leaves it unchanged.
                    orderItemOperate.setItemNum(currentItem, Math.min(12, totalNum))
                    Observable.just(OperateResult(1, calcResultCode()))
                }
            }
        }
    }

    /**
     * Returns -100 when some item's account balance no longer covers it (its right is then taken
     * off) and 1 otherwise; successful operations pass this as the second value of OperateResult.
     */
    private fun calcResultCode(): Int = if (orderItemOperate.reapplyRights().isEmpty())
        1 else -100
}
