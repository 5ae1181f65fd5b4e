/*
 * Classifies an order state code by membership in two fixed code sets; a null state belongs to
 * neither set, so both checks return false for it.
 */
package com.youzan.meiye.orderapi.validation

/**
 * 订单状态校验工具
 */
object OrderStateChecker {

    private val closedStates = intArrayOf(
            2,
            7,
            8,
            11,
            21
    )

    private val refundStates = intArrayOf(
            1,
            5,
            6,
            9
    )

    fun isClosedState(state: Int?): Boolean = state != null && closedStates.contains(state)

    fun isRefundState(state: Int?): Boolean = state != null && refundStates.contains(state)
}
