/*
 * Print configuration parsed by Gson; @Keep stops minification from renaming its fields.
 */
package com.youzan.cashier.support.network.response

import android.support.annotation.Keep

@Keep
data class ConfigEntity(
    var printConfig: String,
    var printQuantity: Int,
    var receiptType: Int
)
