package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep

/**
 * Desc: 打卡信息
 */
@Keep
data class PunchInfoEntity(
        /**
         * 当前打卡阶段，1表示上班卡，2表示下班卡
         */
        var curPunchStage: Int,
        /**
         * 打卡所为日期
         */
        var punchDate: Long,
        /**
         * 上班考勤打卡记录
         */
        var punchIn: PunchRecordEntity?,
        /**
         * 下班考勤打卡记录
         */
        var punchOut: PunchRecordEntity?,
        /**
         * 打卡计划
         */
        var geoPunchPlan: PunchPlanGEOEntity?
)
