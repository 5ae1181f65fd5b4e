/*
 * Caches a member's prepay accounts by account number, and card-to-account links by card number,
 * loading both through OrderDataSource. It then uses the cached balances to decide how much each
 * unpaid item draws from its account. The load methods only add to the caches. addGiftItems and
 * calcMaxQuantity read from them, and an account missing from the cache is replaced by a fresh
 * PrepayAccountEntity. So accounts should be loaded before amounts are allocated, or the balances
 * will not match the member's real accounts.
 */
package com.youzan.meiye.business.order.builder.operate

import android.text.TextUtils
import com.youzan.meiye.business.order.builder.OrderDataSource
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity
import com.youzan.meiye.orderapi.model.item.ConsumeAccountEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.rechargeOrder.model.GetAccountNoResult
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import rx.Observable

class OrderAccountCache() {

    /**
     * Maps a card number to its account number. It is filled by loadCardAccounts and
     * loadAccountsForCard, and read by setRemark.
     */
    private val cardAccountNos = LinkedHashMap<String?, String?>()
    private val accounts = LinkedHashMap<String?, PrepayAccountEntity>()

    /**
     * 判断会员卡是否已有对应的账户
     */
    fun setRemark(cardNo: String?): Boolean = cardAccountNos[cardNo] != null

    /**
     * 根据会员卡获取账户ID
     */
    fun findAccountNoByCard(cardNo: String?): String? = cardAccountNos[cardNo]

    fun getAccount(accountNo: String): PrepayAccountEntity? = accounts[accountNo]

    /**
     * Emits true when every requested number that was not yet cached came back from the lookup.
     * Nulls, empty numbers and cached numbers are never requested. Example: ["A", null, "B"] with
     * A cached requests only ["B"]. If B is returned, the list empties and the result is true.
     */
    fun loadAccounts(memberId: Long, accountNos: List<String?>): Observable<Boolean> {
        val noCache = ArrayList<String>().apply {
            accountNos.filter { !it.isNullOrEmpty() && this@OrderAccountCache.accounts[it] == null }
                    .forEach { add(it!!) }
        }
        return OrderDataSource
                .getPrepayAccounts(memberId, noCache)
                .flatMap {
                    it.forEach { account ->
                        if (account.accountNo != null) {
                            accounts[account.accountNo] = account
                            // removeAll drops every copy, because the same number may have been
                            // requested twice.
                            noCache.removeAll { it == account.accountNo }
                        }
                    }
                    Observable.just(noCache.isEmpty())
                }
    }

    /**
     * 加载会员卡的账户信息
     */
    fun loadCardAccounts(
            memberId: Long,
            cardNos: List<String?>): Observable<List<GetAccountNoResult>> {
        val noCache = cardNos.filter { !it.isNullOrEmpty() }.filterNotNull()
        return OrderDataSource
                .getAccountNos(memberId, noCache)
                .flatMap {
                    it?.forEach {
                        if (!it.accountNo.isNullOrEmpty() && !it.cardNo.isNullOrEmpty()) {
                            // Only pairs with both numbers present are stored, but the full
                            // response is passed on unchanged.
                            cardAccountNos[it.cardNo] = it.accountNo
                        }
                    }
                    Observable.just(it)
                }
    }

    fun loadAccountsForCard(
            memberId: Long,
            cardRights: CardRightByGoodsIdEntity?,
            accountNo: String?): Observable<Boolean> {
        cardRights?.let {
            // The card's link is stored before loading, so setRemark sees it right away. Both the
            // card's account and the given account are then loaded.
            cardAccountNos[it.cardNo] = it.accountNo
        }
        return loadAccounts(memberId, listOf(cardRights?.accountNo, accountNo))
    }

    /**
     * Walks items from last to first and gives each unpaid item that has a consume account an
     * amount of min(realPay, balance left). The balance left is tracked per account number and
     * type, starting from the capital (1), present (2) or total (0) balance, and 0 for other
     * types. Items that fall short and whose promotion card has a linked account are returned.
     * Example: total 100 and two items at 60 each: the last item gets 60, the earlier one gets 40.
     */
    fun addGiftItems(orderItems: List<OrderItemEntity>): List<OrderItemEntity> {
        val amountConsumed = LinkedHashMap<String, Long>()
        val noRemarkItems = ArrayList<OrderItemEntity>()
        for (index in orderItems.size - 1 downTo 0) {
            val orderItem = orderItems[index]
            val accountNo = orderItem.consumeAccountNo
            // Paid items are left as they are and use none of the balance.
            if (!orderItem.isPay) {
                if (TextUtils.isEmpty(accountNo)) {
                    orderItem.consumeAccounts = null
                    orderItem.consumeAccountNo = null
                    continue
                }

                if (orderItem.consumeAccounts == null) {
                    orderItem.consumeAccounts = ArrayList()
                }
                val consumeAccounts = orderItem.consumeAccounts!!
                var consumeAccount = consumeAccounts.firstOrNull()
                if (consumeAccount == null) {
                    // A missing first consume entry is created with type 0 and the item's full
                    // price.
                    consumeAccount = ConsumeAccountEntity(0, orderItem.realPay)
                    orderItem.consumeAccounts.add(consumeAccount)
                }

                val accountType = consumeAccount.accountType
                val account = accounts[accountNo] ?: PrepayAccountEntity()

                val itemKey = buildAccountKey(accountNo, accountType)
                if (amountConsumed[itemKey] == null) {
                    amountConsumed[itemKey] = when (accountType) {
                        1 -> account.capitalBalance
                        2 -> account.presentBalance
                        0 -> account.totalBalance
                        else -> 0L
                    }
                }
                val maxAmount = amountConsumed[itemKey] ?: 0L
                if (maxAmount >= orderItem.realPay) {
                    consumeAccount.amount = orderItem.realPay
                } else if (setRemark(orderItem.promotionCardNo)) {
                    noRemarkItems.add(orderItem)
                    consumeAccount.amount = maxAmount
                } else {
                    consumeAccount.amount = maxAmount
                }
                amountConsumed[itemKey] = maxOf(0, maxAmount - consumeAccount.amount)
            }
        }
        return noRemarkItems
    }

    /**
     * Starts from the balance of the current item's account and type. It subtracts what items
     * after it in the list already draw, since addGiftItems fills from the end, then divides by
     * the unit price. Example: balance 500, a later item drawing 200 and a unit price of 100 gives
     * 3. If current is not in the list, every matching item is subtracted.
     */
    fun calcMaxQuantity(current: OrderItemEntity, orderItems: List<OrderItemEntity>): Int {
        val accountNo = current.consumeAccountNo
        val accountType = current.consumeAccounts?.firstOrNull()?.accountType
        val account = accounts[accountNo] ?: PrepayAccountEntity()

        var balance = when (accountType) {
            1 -> account.capitalBalance
            2 -> account.presentBalance
            0 -> account.totalBalance
            else -> 0L
        }
        for (index in orderItems.size - 1 downTo 0) {
            val orderItem = orderItems[index]
            if (orderItem == current)
                break
            val itemAccountNo = orderItem.consumeAccountNo
            val itemAccountType = orderItem.consumeAccounts?.firstOrNull()?.accountType
            if (accountNo == itemAccountNo && accountType == itemAccountType) {
                balance -= orderItem.consumeAccounts?.firstOrNull()?.amount ?: 0L
            }
        }
        val price = current.originPrice - current.unitPromotionPrice
        // A unit price that is free or negative puts no limit on quantity.
        return if (price <= 0) {
            Integer.MAX_VALUE
        } else {
            minOf(Integer.MAX_VALUE.toLong(), (balance / price)).toInt()
        }
    }

    /**
     * The type is part of the key, so an account's capital, present and total balances are tracked
     * apart. A null number or type appears as "null".
     */
    private fun buildAccountKey(accountNo: String?, accountType: Int?): String = "$accountNo|$accountType"
}
