/*
 * Tracks, per buyer, how many units of each member card right the current order uses, in an
 * in-memory map keyed by buyer, right id and source id. validateOrderRights rebuilds the map from
 * the remote right details for the order's promoted, non-pay items. The other methods then shift
 * the counts as items change or return adjusted entries for rollback and refund. Until
 * validateOrderRights has filled the map, lookups return nothing and adjustments are silently
 * ignored, because entries are created only by addRight.
 */
package com.youzan.meiye.business.order.builder.operate

import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.business.order.builder.OrderDataSource
import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.goodsapi.model.card.MemberRightDetailParamEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import rx.Observable

class OrderRightUsageCalculator {

    /**
     * Insertion-ordered map of usage entries. Each entry holds usedCount, the units the order now
     * takes, and lockCount, the units already counted when the order was loaded.
     */
    private val usedRightsByKey = linkedMapOf<String, OrderItemUsedRightEntity>()

    fun validateOrderRights(order: OrderSaveEntity): Observable<Boolean> {
        // Cleared on every run so counts reflect only this order.
        usedRightsByKey.clear()

        val buyerYzUid = order.buyer?.yzUid ?: 0L
        // Pay items and items without a positive promotionId are skipped. Each remaining item
        // becomes one request carrying its num, promotion id, mapped promotion type and card
        // number.
        val requestedRights = order.orderItems
                .filterNot { it.isPay() || it.promotionId <= 0 }
                .map {
                    MemberRightDetailParamEntity(
                            it.num,
                            it.promotionId,
                            OrderItemOperator.mapPromotionType(it.promotionType),
                            it.promotionCardNo
                    )
                }

        return OrderDataSource.getMemberRightDetails(buyerYzUid, requestedRights)
                .onErrorResumeNext { Observable.just(emptyList()) }
                .flatMap {
                    it.forEach { right ->
                        val extInfoRight = order.orderItems.lastOrNull { item ->
                            item.extInfo.hasSecondaryFlag() && item.promotionCardNo == right.cardNo
                        }
                        if (extInfoRight != null) {
                            right.accountNo = extInfoRight.consumeAccountNo
                        }
                        right.cardName = OrderItemMapper.resolveRightTitle(
                                right.rightType,
                                right.sourceType,
                                right.cardName,
                                right.goodsName
                        )
                        // Rights of type 100 are never registered, so no later method sees them in
                        // the map.
                        if (right.rightType != 100) {
                            addRight(buyerYzUid, right)
                        }
                    }
                    // Each request's count is added to both the used and lock counts. For example,
                    // an item with num 2 gives used 2 and lock 2, so the net new usage starts at
                    // 0.
                    requestedRights.forEach { right ->
                        adjustUsage(buyerYzUid, right.rightId, right.sourceId, right.count, right.count)
                    }
                    Observable.just(true)
                }
    }

    /**
     * Rights rejected by isTargetRight always pass. Otherwise the net new usage is subtracted from
     * remainValue. For example, remain 5, used 3 and lock 2 leave 4, so a count of up to 4 passes.
     */
    fun hasEnoughRemainValue(buyerYzUid: Long, matchRight: CardRightByGoodsIdEntity, count: Int): Boolean {
        if (!OrderRightCalculator.isTargetRight(matchRight)) {
            return true
        }
        val available = getAvailableCount(buyerYzUid, matchRight.rightId, matchRight.cardNo)
        return matchRight.remainValue - available >= count
    }

    /**
     * The item's num is subtracted from the object returned by newInstance. The result is null
     * when the item's right is not tracked for this buyer.
     */
    fun createRollbackRight(buyerYzUid: Long, orderItem: OrderItemEntity): OrderItemUsedRightEntity? {
        return findUsedRight(buyerYzUid, orderItem.promotionId, orderItem.promotionCardNo)?.let {
            it.newInstance().apply {
                usedCount -= orderItem.num
            }
        }
    }

    /**
     * Looks at this buyer's tracked rights except type 100. The entry keyed by the item's
     * promotion id and card number comes back with the item's num subtracted. Other entries that
     * cover the item's goods come back with their counts as they are.
     */
    fun collectRefundableRights(buyerYzUid: Long, orderItem: OrderItemEntity): List<OrderItemUsedRightEntity> {
        val rights = mutableListOf<OrderItemUsedRightEntity>()
        usedRightsByKey.values
                .filter { it.yzUid == buyerYzUid }
                .forEach { used ->
                    val rightEntity = used.rightEntity
                    if (rightEntity?.rightType == 100) {
                        return@forEach
                    }
                    if (isSameRightKey(buyerYzUid, used, orderItem)) {
                        rights += used.newInstance().apply {
                            usedCount -= orderItem.num
                        }
                    } else if (matchesGoods(buyerYzUid, used, orderItem)) {
                        rights += used.newInstance()
                    }
                }
        return rights
    }

    /**
     * Only usedCount moves. For example, num 2 changed to 5 adds 3, and 5 changed to 2 subtracts
     * 3.
     */
    fun adjustRightUsageForItem(buyerYzUid: Long, orderItem: OrderItemEntity, oldNum: Int, newNum: Int) {
        adjustUsage(buyerYzUid, orderItem.promotionId, orderItem.promotionCardNo, newNum - oldNum)
    }

    fun applyItemRight(
            buyerYzUid: Long,
            item: Int,
            oldRightId: Long,
            oldStaffId: String?,
            orderItem: OrderItemEntity,
            newRight: CardRightByGoodsIdEntity?
    ) {
        // A type-100 replacement returns before anything changes, so the old right's usage is not
        // released.
        if (newRight != null && newRight.rightType == 100) return
        // Here item is the previous unit count to release from the old right's key.
        adjustUsage(buyerYzUid, oldRightId, oldStaffId, -item)
        if (newRight != null) {
            addRight(buyerYzUid, newRight)
            // Registers the new right if needed, then charges the order item's current num to it.
            adjustUsage(buyerYzUid, newRight.rightId, newRight.sourceId, orderItem.num)
        }
    }

    private fun buildRightKey(buyerYzUid: Long, rightId: Long, staffId: String?): String {
        return "U$buyerYzUid - R$rightId - S$staffId"
    }

    private fun addRight(buyerYzUid: Long, right: CardRightByGoodsIdEntity) {
        val key = buildRightKey(buyerYzUid, right.rightId, right.sourceId.orEmpty())
        // An existing entry is kept, so counts already accumulated survive re-adding the same
        // right.
        if (usedRightsByKey[key] == null) {
            usedRightsByKey[key] = OrderItemUsedRightEntity(buyerYzUid, 0, 0, right)
        }
    }

    private fun findUsedRight(buyerYzUid: Long, rightId: Long, staffId: String?): OrderItemUsedRightEntity? {
        return usedRightsByKey[buildRightKey(buyerYzUid, rightId, staffId.orEmpty())]
    }

    private fun adjustUsage(buyerYzUid: Long, rightId: Long, staffId: String?, usedDelta: Int, lockDelta: Int = 0) {
        usedRightsByKey[buildRightKey(buyerYzUid, rightId, staffId.orEmpty())]?.let {
            it.usedCount += usedDelta
            it.lockCount += lockDelta
        }
    }

    private fun getAvailableCount(buyerYzUid: Long, rightId: Long, staffId: String?): Int {
        val used = usedRightsByKey[buildRightKey(buyerYzUid, rightId, staffId.orEmpty())]
        // An untracked right yields 0, so hasEnoughRemainValue then compares remainValue directly
        // with the count.
        return used?.let { it.usedCount - it.lockCount } ?: 0
    }

    private fun matchesGoods(buyerYzUid: Long, rightUsed: OrderItemUsedRightEntity, orderItem: OrderItemEntity): Boolean {
        val rightEntity = rightUsed.rightEntity ?: return false
        if (buyerYzUid != rightUsed.yzUid) {
            return false
        }
        return when {
            // Goods-list rights (type 300, or type 2 with sub type 201) match when any listed
            // itemId equals the goods id. Type 100 never matches, and other types compare a single
            // goodsId.
            rightEntity.rightType == 300 -> rightEntity.goodsList?.any { it.itemId == orderItem.goodsId } == true
            rightEntity.rightType == 2 &&
                    rightEntity.subRightsType == 201 -> rightEntity.goodsList?.any { it.itemId == orderItem.goodsId } == true
            rightEntity.rightType == 100 -> false
            else -> rightEntity.goodsId == orderItem.goodsId
        }
    }

    private fun isSameRightKey(buyerYzUid: Long, rightUsed: OrderItemUsedRightEntity, orderItem: OrderItemEntity): Boolean {
        val used = rightUsed.rightEntity ?: return false
        val usedKey = buildRightKey(buyerYzUid, used.rightId, used.sourceId)
        val currentKey = buildRightKey(buyerYzUid, orderItem.promotionId, orderItem.promotionCardNo)
        return usedKey == currentKey
    }
}
