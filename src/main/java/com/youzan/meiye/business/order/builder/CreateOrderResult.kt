/*
 * Holds the error and tips codes that order building reports, both defaulting to 1.
 */
package com.youzan.meiye.business.order.builder

data class CreateOrderResult(
        val errorCode: Int = 1
        , val tipsCode: Int = 1
) {

    companion object
}
