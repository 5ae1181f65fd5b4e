/*
 * Gson target for the receipt SDK link, which may be null.
 */
package com.youzan.cashier.support.network.response

import android.support.annotation.Keep

@Keep
data class JSVersionEntity(
    var receiptSdkLink: String?
)
