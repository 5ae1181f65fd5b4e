package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep

/**
 * Desc: 打卡记录状态
 */
@Keep
data class PunchRecordEntity(
        /**
         * 打卡状态
         * -1 未设置；
         * 0 正常；
         * 1 未打卡；
         * 3 迟到；
         * 4 早退；
         * 5 迟到+早退。
         */
        var punchState: Int,
        /**
         * 合法打卡时间
         */
        var legalPunchTime: Long,
        /**
         * 实际打卡时间
         */
        var actualPunchTime: Long
)
