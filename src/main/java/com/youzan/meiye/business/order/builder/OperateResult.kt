/*
 * Pairs an error code and a tips code, both ENABLED by default; tag stays outside equality.
 */
package com.youzan.meiye.business.order.builder

data class OperateResult(val errorCode: Int = OperateState.ENABLED, val tipsCode: Int = OperateState.ENABLED) {
    var tag = 0

    override fun toString(): String {
        return "OrderItemOperateResult(errorCode=$errorCode, tipsCode=$tipsCode)"
    }
}
