/*
 * Builds an order that carries exactly one item, created on demand with item type 9 and quantity
 * 1, and fills that item's amounts, salesmen and account number. When a prepay account is chosen,
 * the item is reset first. For an account that is not default and has a number, a rule is loaded
 * through OrderDataSource, which sets the item's amount and giftValue. processOperates reads the
 * gift value from the gift operate and then checks the item's account for the member.
 * onMemberValidated clears the chosen account and gift value so they must be chosen again.
 */
package com.youzan.meiye.business.order.builder

import android.text.TextUtils
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderItemEntity
import com.youzan.meiye.orderapi.model.item.SalesmenEntity
import com.youzan.meiye.orderapi.model.staff.StaffEntity
import com.youzan.meiye.payapi.model.PrepayAccountEntity
import rx.Observable

class PrepayOperate() : OrderBuilder() {
    var account: PrepayAccountEntity? = null
        private set
    var giftValue: Long? = null

    override fun onMemberValidated() {
        account = null
        giftValue = null
    }

    override fun processOperates(): Observable<OperateResult> {
        giftValue = orderGiftOperate.getCardGiftValue()
        return checkAccount()
    }

    fun assignSalesmen(staffs: List<StaffEntity>?) {
        val result = ArrayList<SalesmenEntity>()
        staffs?.forEach {
            result.add(SalesmenEntity().apply {
                this.id = it.yzUid
                this.name = it.name
            })
        }
        orderItemOperate.setSalesmen(getOrCreateItem(), result)
    }

    /**
     * A null amount becomes 0, and realPay and originPrice always get the same value, so no
     * discount is left on the item.
     */
    fun applyAmount(amount: Long?) {
        getOrCreateItem().run {
            this.realPay = amount ?: 0
            this.originPrice = amount ?: 0
        }
    }

    /**
     * Default accounts, a null account or an empty account number emit success at once and leave
     * the item at amount 0. Only other accounts wait for the rule lookup.
     */
    fun applyPrepayAccount(account: PrepayAccountEntity?): Observable<OperateResult> {
        this.account = account

        getOrCreateItem().run {
            applyAmount(null)
            giftValue = null
            accountNo = account?.accountNo
        }

        val accountNo = account?.accountNo

        return if (account == null ||
                account.isDefault ||
                TextUtils.isEmpty(accountNo)) {
            Observable.just(OperateResult(1, 1))
        } else {
            OrderDataSource
                    .getRechargeRule(accountNo)
                    .map {
                        // The rule's recharge amount becomes the item price and its present amount
                        // becomes giftValue. A null rule gives 0 and null.
                        applyAmount(it?.rechargeAmount)
                        giftValue = it?.presentAmount
                        OperateResult(1, 1)
                    }
        }
    }

    /**
     * Every method here works on the first order item, so they all share one item. If the list is
     * empty, a new item is added to the order before it is returned.
     */
    fun getOrCreateItem(): OrderItemEntity {
        var orderItem = orderItemOperate.getOrderItems().firstOrNull()
        if (orderItem == null) {
            orderItem = createItem()
            orderItemOperate.addOrderItem(orderItem)
        }
        return orderItem
    }

    fun getOrderSave(): OrderSaveEntity = orderBaseInfoOperate.orderSave

    private fun createItem(): OrderItemEntity = OrderItemEntity().apply {
        num = 1
        realPay = 0
        originPrice = 0
        accountNo = null
        salesmen = ArrayList()
        itemType = 9
    }

    private fun checkAccount(): Observable<OperateResult> {
        val item = getOrCreateItem()
        return orderItemOperate.checkAccounts(memberId, listOf(item.accountNo))
                .map {
                    // The account is read back from the item's account number before the check
                    // result is looked at, so it is refreshed even when the check fails.
                    if (TextUtils.isEmpty(item.accountNo))
                        account = null
                    else
                        account = orderItemOperate.getPrepayAccount(item.accountNo!!)
                    if (it)
                        OperateResult(1, 1)
                    else {
                        // A failed check removes the account number from the item and reports code
                        // -20.
                        item.accountNo = null
                        OperateResult(-20, 1)
                    }
                }
    }
}
