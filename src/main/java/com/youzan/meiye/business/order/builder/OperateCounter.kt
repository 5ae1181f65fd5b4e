/*
 * Mutable holder of a limit, current amount and result code, initially disabled.
 */
package com.youzan.meiye.business.order.builder

class OperateCounter {
    var limit: Long = 0L        // 可用值上限
    var amount: Long = 0L       // 可用值当前数额
    var resultCode = OperateState.DISABLED      // 操作结果返回值

    companion object

}
