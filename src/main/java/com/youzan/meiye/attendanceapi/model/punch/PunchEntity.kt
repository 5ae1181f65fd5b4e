package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep

/**
 * Desc: 打卡请求实体
 */
@Keep
data class PunchEntity(
        /**
         * 打卡方式
         * 0 表示普通打卡
         * 1 表示外勤打卡
         */
        var punchType: Int,
        /**
         * 定位纬度
         */
        var latitude: Double,
        /**
         * 定位经度
         */
        var longitude: Double
)
