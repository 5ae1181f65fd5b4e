/*
 * Shared contract for business data items whose display text depends on type: type 1 is rendered
 * as an amount, any other type as plain text.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.support.annotation.Keep

import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.StringUtils

@Keep
interface IBusinessDataBase {
    var name: String?
    var desc: String?
    var key: String?
    var type: Int?
    var value: String?

    fun getStringValueByType(): String {
        return if (type == 1) {//金额要做处理
            // toLong throws NumberFormatException for non-numeric text, while a null value passes
            // through as null.
            AmountUtil.formatNullableCents(value?.toLong())
        } else {
            StringUtils.getFixedString(value)
        }
    }
}
