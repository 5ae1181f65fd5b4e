package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep

/**
 * Desc: 打卡计划
 */
@Keep
data class PunchPlanGEOEntity(
        /**
         * 考勤位置
         */
        var address: String?,
        /**
         * 打卡范围，米
         */
        var range: Long,
        /**
         * 纬度
         */
        var latitude: Double,
        /**
         * 经度
         */
        var longitude: Double
)
