/*
 * Holds one consumed account's total and used amounts, with a key that joins the account number
 * and type.
 */
package com.youzan.meiye.business.order.builder

import android.support.annotation.Keep

@Keep
data class ConsumeAccountResult(val accountNo: String,
                                val accountName: String?,
                                val totalAmount: Long = 0,
                                var totalUsed: Long = 0,
                                val accountType: Int? = 0) {

    /**
     * For example, accountNo "A1" with accountType 2 gives "A1|2", and a null type gives
     * "A1|null".
     */
    val accountKey
        get() = "$accountNo|$accountType"
}
