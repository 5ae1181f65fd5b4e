package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep

/**
 * Desc: 打卡结果
 */
@Keep
data class PunchResultEntity(
        /**
         * 打卡类型，0表示上班卡，1表示下班卡
         */
        var punchType: Int,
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
         * 打卡时间
         */
        var punchTime: Long
)
