/*
 * Turns nullable text and prices into display strings; any null input falls back to the
 * no_data_flag resource string, read through the application-wide AppHolder.
 */
package com.youzan.meiye.core.helper

import com.youzan.meiye.base.AppHolder
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.R

/**
 * Format amount to String
 */
object AmountFormatter {

    fun orNoDataText(sequence: CharSequence?): CharSequence {
        return sequence ?: AppHolder.getInstance().getString(R.string.no_data_flag)
    }

    @Suppress("FunctionName")
    fun formatYuan(price: Long?, withUnit: Boolean = true): String {
        // A null price returns the same placeholder as orNoDataText, so neither AmountUtil call
        // ever sees null.
        if (price == null) {
            return AppHolder.getInstance().getString(R.string.no_data_flag)
        }
        return if (withUnit) {
            AmountUtil.toYuanByFenWithUnit(price)
        } else {
            AmountUtil.toYuanByFen(price)
        }
    }

}
