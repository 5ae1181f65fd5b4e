/*
 * Edits the order being built in an OrderSaveEntity: its item list, the right (promotion) applied
 * to each item, each item's prepaid payment account, salesmen and paid amounts. Every change that
 * affects how much of a right is in use goes through usedRightRepository, passing old and new
 * quantities or the old promotion fields, so recorded usage follows the items. Account balances
 * and card data come from rightCalculator. applyRight is the core path: it captures the old
 * promotion state, rewrites the item through fillPromotionInfo, then reports the change. Quantity,
 * removal, reset and manual-price edits all route through it or through the same usage adjustment.
 */
package com.youzan.meiye.business.order.builder.operate

import android.text.TextUtils
import android.widget.Toast
import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.business.R
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.OrderRightCalculator
import com.youzan.meiye.business.order.builder.ConsumeAccountResult
import com.youzan.meiye.business.order.builder.OrderDataSource
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.business.order.model.OrderItemRightRemain
import com.youzan.meiye.business.order.model.OrderItemUsedRightEntity
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.ConsumeAccountEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.GetAccountNoResult
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import rx.Observable

class OrderItemOperator(private val orderSave: OrderSaveEntity) {

    /**
     * Source of account balances, card-to-account lookups and the quantity limit for recharge-card
     * discounts.
     */
    private val rightCalculator: OrderAccountCache = OrderAccountCache()
    /**
     * Records how much of each member right the order items use; it must be told about every
     * quantity or right change.
     */
    private val usedRightRepository: OrderRightUsageCalculator = OrderRightUsageCalculator()

    /**
     * 检查权限是否超额如
     */
    fun validateRights(): Observable<Boolean> {
        return usedRightRepository.validateOrderRights(orderSave)
    }

    /**
     * 获取开单项目
     */
    fun getOrderItems(): List<OrderItemEntity> = orderSave.orderItems

    /**
     * @param orderItem 设置开单项目
     */
    fun addOrderItem(orderItem: OrderItemEntity) {
        orderSave.orderItems.add(0, orderItem)
    }

    /**
     * 删除项目
     */
    fun removeAllOrderItems() {
        // Iterates a copy because removeOrderItem mutates orderItems, and removing from the list
        // being iterated would throw ConcurrentModificationException.
        orderSave.orderItems.toList().forEach { removeOrderItem(it) }
    }

    /**
     * 删除项目
     */
    fun removeOrderItem(orderItem: OrderItemEntity) {
        orderSave.orderItems.remove(orderItem)
        // Adjusting usage from the item's quantity to 0 releases everything the removed item held
        // on its right.
        usedRightRepository.adjustRightUsageForItem(orderSave.memberYzUid, orderItem, orderItem.num, 0)
    }

    /**
     * 刷新赠送列表
     */
    fun reapplyRights(): List<OrderItemEntity> {
        // Each item in the list returned by addGiftItems has its right cleared, so its promotion
        // fields and recorded usage are reset.
        return rightCalculator.addGiftItems(orderSave.orderItems).apply { forEach { applyRight(it, null) } }
    }

    /**
     * 修改预支账户
     * @return 是否有修改标识
     */
    fun setConsumeAccount(orderItem: OrderItemEntity, consumeAccountNo: String?, accountType: Int?, amount: Long): Boolean {
        val orderOldConsumeAccountNo = orderItem.consumeAccountNo
        if (TextUtils.isEmpty(consumeAccountNo)) {
            orderItem.consumeAccounts = null
            orderItem.consumeAccountNo = null
        } else {
            orderItem.consumeAccountNo = consumeAccountNo
            orderItem.consumeAccounts = ArrayList()
            // A null account type is stored as 0.
            orderItem.consumeAccounts.add(ConsumeAccountEntity(accountType ?: 0, amount))
        }
        // Reports a change only when the account number differs, with null and empty treated
        // alike; for example, old null and new "" returns false.
        return (orderOldConsumeAccountNo ?: "") != (consumeAccountNo ?: "")
    }

    /**
     * 去除所有优惠
     */
    fun resetPromotions() {
        orderSave.orderItems.forEach {
            // Paid items keep both their right and their account.
            if (it.isPay.not()) {
                //重置优惠信息
                if (it.promotionType > 0) {
                    applyRight(it, null)
                }
                //重置支付账户
                setConsumeAccount(it, null, null, 0)
            }
        }
    }

    /**
     * Sets the quantity, keeps the promotion count equal to the quantity for per-item rights,
     * recomputes realPay, and moves usage from the old quantity to the new one.
     */
    fun setItemNum(orderItem: OrderItemEntity, num: Int) {
        val oldNum = orderItem.num
        orderItem.num = num
        if (orderItem.needsPromotionValueSync()) {
            orderItem.promotionValue = num
        }
        // For example, originPrice 1000, num 3 and totalPromotionPrice 500 give realPay 2500.
        orderItem.realPay = orderItem.originPrice * orderItem.num - orderItem.totalPromotionPrice
        usedRightRepository.adjustRightUsageForItem(orderSave.memberYzUid, orderItem, oldNum, num)
    }

    fun getRightRemain(entity: OrderItemEntity): OrderItemRightRemain {
        // The right recorded for this item, if any; it is null when nothing was found.
        val anchorRight = usedRightRepository.createRollbackRight(orderSave.memberYzUid, entity)
        val pilerValue = when {
            // The quantity cap is computed only for recharge-card discount rights; every other
            // case, including no right, uses 0.
            anchorRight?.isRechargeCardDiscountRight(entity) ?: false ->
                rightCalculator.calcMaxQuantity(entity, orderSave.orderItems)
            else -> 0
        }
        // Rewrites cardName on the right in place, so the name passed on the next line is the
        // resolved title.
        anchorRight?.rightEntity.formatCardName()
        return OrderItemRightRemain.create(entity, anchorRight, pilerValue, anchorRight?.rightEntity?.cardName)
    }

    fun getUsedRights(orderItem: OrderItemEntity): List<OrderItemUsedRightEntity> {
        return usedRightRepository.collectRefundableRights(orderSave.memberYzUid, orderItem)
    }

    /**
     * @param orderItem 商品
     * @param list 销售信息
     */
    fun setSalesmen(orderItem: OrderItemEntity, list: List<SalesmenEntity>?) {
        // Reuses the item's existing list, or creates one and attaches it, then replaces its
        // contents; a null list leaves the item with an empty list.
        val operates = orderItem.salesmen ?: ArrayList<SalesmenEntity>().apply {
            orderItem.salesmen = this
        }
        operates.clear()
        operates.addAll(list ?: emptyList())
    }

    /**
     * 刷新操作权限
     * 设置对应开单项目实付额
     */
    fun setItemRealPay(orderItem: OrderItemEntity, realPay: Long) {
        // A manual price replaces any applied right with the operate (manual price) right.
        applyRight(orderItem, OrderRightCalculator.createOperateRight())
        // Set after applyRight because fillPromotionInfo recomputes realPay and would overwrite
        // the manual amount.
        orderItem.realPay = realPay
    }

    /**
     * 使用某种权限权益
     *
     * @param orderItem 开单商品
     * @param entity 使用的权益
     */
    fun applyRight(orderItem: OrderItemEntity, entity: CardRightByGoodsIdEntity?) {
        // The old quantity, promotion id and card number must be read before fillPromotionInfo
        // overwrites them, so the repository can release the old right's usage and record the new
        // one.
        val orderItemOldNum = orderItem.num
        val orderItemOldPromotionId = orderItem.promotionId
        val orderItemOldPromotionCardNo = orderItem.promotionCardNo
        fillPromotionInfo(orderItem, entity)
        usedRightRepository.applyItemRight(orderSave.memberYzUid, orderItemOldNum,
                orderItemOldPromotionId, orderItemOldPromotionCardNo, orderItem, entity)
    }

    /**
     * 找到一个能使用的权益
     */
    fun findMatchingRight(memberId: Long, orderItem: OrderItemEntity,
                          info: CreateOrderWithRightInfo? = null): Observable<CardRightByGoodsIdEntity?> {
        // A member id of 0 or less, or an item type other than 1, 2, 3 or 8, yields no candidate
        // rights.
        val rightsObservable: Observable<List<CardRightByGoodsIdEntity>> = when {
            memberId <= 0 -> Observable.just(emptyList())
            orderItem.itemType == 3
                    || orderItem.itemType == 2 -> {
                OrderDataSource.getMemberRights(memberId, orderItem.itemAlias)
            }
            orderItem.itemType == 1
                    || orderItem.itemType == 8 -> {
                OrderDataSource.getMemberRightsByIds(memberId, orderItem.goodsId, orderItem.skuId)
            }
            else -> Observable.just(emptyList<CardRightByGoodsIdEntity>())
        }
        // A failed lookup becomes an empty list, so the stream emits null (no right) instead of an
        // error.
        return rightsObservable.onErrorResumeNext {
            Observable.just(emptyList())
        }.map { cardRights ->
            selectRight(memberId, orderItem, cardRights, info)
        }
    }

    /**
     * Returns the first right in list order that has enough remaining value for the item's
     * quantity, or null.
     */
    fun selectRight(memberId: Long, orderItem: OrderItemEntity,
                    cardRights: List<CardRightByGoodsIdEntity>?,
                    info: CreateOrderWithRightInfo?): CardRightByGoodsIdEntity? {
        val orderItemNoConsumeAccountNo = orderItem.consumeAccountNo
        // Account mode: a right tied to an account qualifies only when both its account number and
        // account type match the item's first consume account; rights with no account number are
        // always candidates.
        if (info == null && !TextUtils.isEmpty(orderItemNoConsumeAccountNo)) {//按账户支付 与 权益账户匹配
            val orderItemConsumeAccount = orderItem.consumeAccounts.firstOrNull()//旧预支账户支付 暂定只有1条
            val orderItemOldConsumeAccountType = orderItemConsumeAccount?.accountType
            for (cardRight in cardRights ?: return null) {
                if (!TextUtils.isEmpty(cardRight.accountNo)) {
                    if (orderItemNoConsumeAccountNo == cardRight.accountNo) {
                        val cardRightAccountType = cardRight.accountType
                        if (orderItemOldConsumeAccountType == null
                                || orderItemOldConsumeAccountType != cardRightAccountType) {
                            continue
                        }
                    } else {
                        continue
                    }
                }
                if (usedRightRepository.hasEnoughRemainValue(memberId, cardRight, orderItem.num)) {
                    return cardRight
                }
            }
            return null
        } else {//自动匹配 商品项只能使用一项权益优惠
            for (cardRight in cardRights ?: return null) {
                //套卡拆单等 直接根据匹配参数;不考虑项目相同 限制
                if (info != null
                        && info.isMatched(cardRight.rightId, cardRight.rightType, cardRight.sourceId).not()) {
                    continue
                }
                if (usedRightRepository.hasEnoughRemainValue(memberId, cardRight, orderItem.num)) {
                    return cardRight
                }
            }
            return null
        }
    }

    /**
     * 根据已选付款账户排序
     */
    fun sortOrderItemsByAccount() {
        val orderItemList = ArrayList<OrderItemEntity>()
        val orderItems = orderSave.orderItems//旧数据

        // Walking backwards, each item is inserted at the position of the first already placed
        // item with the same account, so items sharing an account become adjacent in their
        // original relative order. Items without an account, and the first item seen for each
        // account, go to index 0. Example: [A(x), B(none), C(x)] gives [C], then [B, C], then [B,
        // A, C].
        for (i in orderItems.indices.reversed()) {//由尾自头遍历 刷新顺序
            val orderItem = orderItems[i]
            val consumeAccountNo = orderItem.consumeAccountNo
            var index = if (!TextUtils.isEmpty(consumeAccountNo)) {
                orderItemList.indexOfFirst { it.consumeAccountNo == consumeAccountNo }
            } else {
                0
            }
            index = if (index < 0) 0 else index//无归应的项目置于队头
            orderItemList.add(index, orderItem)
        }
        orderSave.orderItems.clear()
        orderSave.orderItems.addAll(orderItemList)
    }

    /**
     * 使与上一条开单项目付款账户一致的商品移动到相邻位置
     */
    fun groupByConsumeAccount(orderItem: OrderItemEntity, moveType: Int) {
        // Only moveToFrontType (3) does anything; any other value leaves the list unchanged.
        if (moveType == moveToFrontType) {
            orderSave.orderItems.remove(orderItem)
            orderSave.orderItems.add(0, orderItem)
            // The moved item is at index 0, so it stays first in the filtered group of items
            // sharing its non-empty account; if its account is empty the group is empty and only
            // the item moves.
            val list = orderSave.orderItems.filter {
                !TextUtils.isEmpty(orderItem.consumeAccountNo) && orderItem.consumeAccountNo == it.consumeAccountNo
            }
            orderSave.orderItems.removeAll(list)
            orderSave.orderItems.addAll(0, list)
        }
    }

    /**
     * 获取付款账户使用情况
     */
    fun getConsumeAccountResult(accountNo: String): ConsumeAccountResult {
        val accountEntity = getPrepayAccount(accountNo)
        //该账户使用额总量
        var used = 0L
        orderSave.orderItems.forEach {
            if (!TextUtils.isEmpty(it.consumeAccountNo) && accountNo == it.consumeAccountNo) {
                if (!it.isPay) {
                    // Only the first consume-account entry of each unpaid item counts toward the
                    // amount used.
                    used += it.consumeAccounts?.firstOrNull()?.amount ?: 0L
                }
            }
        }
        // The remaining amount is always the account's total balance, and the account type is
        // passed as 0.
        return ConsumeAccountResult(accountNo, accountEntity?.accountName, accountEntity?.totalBalance
                ?: 0L, used, 0)
    }


    /**
     * 获取付款账户使用情况
     */
    fun getConsumeAccountResults(excludeItem: OrderItemEntity?): List<ConsumeAccountResult> {
        // Results are grouped by accountKey, not by account number alone, so one account can
        // appear once for each key.
        val accountResults = mutableMapOf<String, ConsumeAccountResult>()
        orderSave.orderItems.forEach {
            //过滤重复、不相关排除的或无账户
            if (!TextUtils.isEmpty(it.consumeAccountNo) && it != excludeItem) {
                var result = accountResults[it.accountKey]
                val accountNo = it.consumeAccountNo
                val accountEntity = getPrepayAccount(accountNo)
                if (result == null) {
                    // Account type 0 uses the total balance, 1 the capital balance, 2 the present
                    // balance; other types and unknown accounts start at 0.
                    val remained = when (it.accountType) {
                        0 -> accountEntity?.totalBalance ?: 0L
                        1 -> accountEntity?.capitalBalance ?: 0L
                        2 -> accountEntity?.presentBalance ?: 0L
                        else -> 0L
                    }
                    // A paid item still creates an entry for its account; it just adds nothing to
                    // totalUsed.
                    result = ConsumeAccountResult(accountNo, accountEntity?.accountName, remained, 0L, it.accountType)
                }
                //未付款才扣款
                if (!it.isPay) {
                    result.totalUsed += it.consumeAccounts?.firstOrNull()?.amount ?: 0L
                }
                accountResults[it.accountKey] = result
            }
        }
        return accountResults.values.toList()
    }

    fun getPrepayAccount(accountNo: String): PrepayAccountEntity? {
        return rightCalculator.getAccount(accountNo)
    }

    fun isPromotionCard(orderItem: OrderItemEntity): Boolean {
        return rightCalculator.setRemark(orderItem.promotionCardNo)
    }

    fun getPromotionCardName(orderItem: OrderItemEntity): String? {
        return rightCalculator.findAccountNoByCard(orderItem.promotionCardNo)
    }

    /**
     * 检查有效余额
     * @return 是否有需要更新的删除
     */
    fun checkAccounts(memberId: Long, accountNos: List<String?>): Observable<Boolean> {
        // Delegates to rightCalculator.loadAccounts for the given member and account numbers.
        return rightCalculator.loadAccounts(memberId, accountNos)
    }

    fun queryAccountNos(memberId: Long, cardNos: List<String?>): Observable<List<GetAccountNoResult>> {
        return rightCalculator.loadCardAccounts(memberId, cardNos)
    }

    fun checkRightUsable(memberId: Long, right: CardRightByGoodsIdEntity?, tradeNo: String?): Observable<Boolean> {
        return rightCalculator.loadAccountsForCard(memberId, right, tradeNo)
    }

    companion object {
        private const val defaultFlag = 1
        /**
         * Infix calls evaluate left to right: (1 shl 1) or 1 = 2 or 1 = 3.
         */
        var moveToFrontType = defaultFlag shl 1 or defaultFlag//将项目移至顶部
            private set

        /**
         * 优惠类型转换为权益类型
         */
        fun mapPromotionType(promotionType: Int) = when (promotionType) {
            1, 5, 6, 9 -> 2

            2, 7, 8 -> 1

            4, 23 -> 3

            11 -> 200

            21, 22 -> 201

            100 -> 100

            53 -> 300

            else -> 0
        }

        /**
         * Does nothing for a null receiver; otherwise replaces cardName with the title from
         * OrderItemMapper.resolveRightTitle.
         */
        fun CardRightByGoodsIdEntity?.formatCardName() {
            if (this != null) {
                this.cardName = OrderItemMapper.resolveRightTitle(
                        this.rightType, this.sourceType, this.cardName, this.goodsName)
            }
        }
    }

    private fun fillPromotionInfo(orderItem: OrderItemEntity, cardRight: CardRightByGoodsIdEntity?): OrderItemEntity {
        val context = AppHolder.getInstance().context
        // Starts from a cleared promotion state, so a null right leaves the item with no promotion
        // and full price.
        orderItem.promotionId = cardRight?.rightId ?: 0
        orderItem.promotionType = cardRight?.rightType ?: 0
        orderItem.promotionName = cardRight?.cardName ?: ""
        orderItem.promotionCardNo = cardRight?.cardNo ?: ""//无
        orderItem.promotionValue = 0
        orderItem.unitPromotionPrice = 0
        cardRight?.let {
            orderItem.promotionName = when {
                // Source type 3 takes precedence over the third-party (300) name.
                it.sourceType == 3 ->
                    context.getString(R.string.business_member_right_import_title)//替换兼容老导入权限的文案
                it.rightType == 300 -> it.goodsName//三方权益
                else -> it.cardName//次卡等
            }
            // A gift right always gets the gift-prefixed name, overriding the name chosen above.
            if (it.gift == 1) {//赠送额 文案
                orderItem.promotionName =
                        context.getString(R.string.business_kaidan_right_gift_prefix).format(it.cardName)
            }
            if (OrderRightCalculator.isTargetRight(it)) {//项目权益为条目+加赠
                orderItem.promotionType = when {
                    it.rightType == 300 -> 53
                    it.rightType == 100 -> 100
                    it.sourceType == 3 -> 5//老权益
                    it.sourceType == 4 -> 6//老权益
                    it.sourceType == 6 -> 9//老权益
                    else -> 1
                }
                // Usable count is remaining minus locked; for example, num 5, remainValue 4 and
                // lockedValue 1 cut num to 3 and show a toast.
                val remainValue = it.remainValue - it.lockedValue
                if (orderItem.num > remainValue) {
                    orderItem.num = remainValue
                    Toast.makeText(context, context.getString(R.string.business_kaidan_tips_error_remain, remainValue), Toast.LENGTH_SHORT).show()
                }
                orderItem.promotionValue = orderItem.num
                orderItem.unitPromotionPrice = when {//优惠=原价-成交价 精确到分厘 无舍入
                    else -> {
                        // The per-unit discount is the full difference between original price and
                        // the right's price.
                        orderItem.originPrice - it.exPrice
                    }
                }
            } else if (OrderRightCalculator.isMemberRight(it)) {//会员权益为折扣+忠诚
                orderItem.promotionType = when {
                    it.rightType == 200 -> 11
                    it.rightType == 201 -> 21
                    it.sourceType == 8 -> 22
                    it.sourceType == 2 -> 22//老权益
                    it.sourceType == 3 -> 7//老权益
                    it.sourceType == 4 -> 8//老权益
                    else -> 2
                }
                orderItem.promotionValue = it.rightValue
                // AmountUtil.applyDiscount derives the per-unit discount from the right's value
                // and the original price.
                orderItem.unitPromotionPrice = AmountUtil.applyDiscount(orderItem.promotionValue, orderItem.originPrice)
            } else if (OrderRightCalculator.isPrepaidRight(it)) {//预付权益为享受原价
                orderItem.promotionType = when {
                    it.sourceType == 8 -> 23
                    it.sourceType == 2 -> 23//老权益
                    it.sourceType == 1 -> 4//老权益
                    else -> 23
                }
                orderItem.promotionValue = it.rightValue
                // The per-unit discount is the original price minus the right's value.
                orderItem.unitPromotionPrice = orderItem.originPrice - it.rightValue
            }
        }
        // Recomputed for every right type, including none, so any earlier realPay is replaced.
        orderItem.realPay = orderItem.num * orderItem.originPrice - orderItem.totalPromotionPrice
        return orderItem
    }

    // 当前优惠对应的权益是否按项目计数
    private fun OrderItemEntity.needsPromotionValueSync(): Boolean {
        // Converts the promotion type with mapPromotionType, then asks OrderRightCalculator
        // whether that right type counts items.
        val rightType = mapPromotionType(promotionType)
        return OrderRightCalculator.isTargetRightType(rightType)
    }

}
