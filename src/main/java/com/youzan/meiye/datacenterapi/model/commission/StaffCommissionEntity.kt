/*
 * Gson model for a staff commission summary; the JSON field merchantCommissionStaffSummaryDTO maps
 * onto staffSummaryDTO, which holds nullable performance and commission totals.
 */
package com.youzan.meiye.datacenterapi.model.commission

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class StaffCommissionEntity {
    @SerializedName("merchantCommissionStaffSummaryDTO")
    var staffSummaryDTO: CommissionStaffSummaryDTO? = null

    /**
     * 员工佣金统计结构
     */
    @Keep
    class CommissionStaffSummaryDTO {
        var totalPerformance: Long? = null
        var totalCommission: Long? = null
    }

}
