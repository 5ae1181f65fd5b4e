/*
 * Mutable state of an operation plus the shared result-code constants that OperateResult and
 * OrderItemBuilder return.
 */
package com.youzan.meiye.business.order.builder

/**
 * 操作状态
 */
class OperateState {
    var isEnabled = false   // 可用状态
    var resultCode = DISABLED
    var limit: Long = 0L    // 可用值上限
    var amount: Long = 0L   // 可用值当前值

    companion object {
        const val DISABLED = -20        // 不可用
        const val DISABLED_ITEM_CARD_RIGHT = -100    // 耗次卡无次数的不可用状态

        const val ENABLED = 1           // 可用状态
    }

}
