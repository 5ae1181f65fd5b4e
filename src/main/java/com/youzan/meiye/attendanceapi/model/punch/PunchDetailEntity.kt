/*
 * Carries a punch status code with optional punch and staff details, and offers one check on that
 * code.
 */
package com.youzan.meiye.attendanceapi.model.punch

import android.support.annotation.Keep
import com.youzan.meiye.attendanceapi.model.PunchStaffEntity

/**
 * Desc: 打卡响应信息
 */
@Keep
data class PunchDetailEntity(
        /**
         * 打卡状态
         *              -1 无打卡记录
         *              0 正常状态
         *              1 已滞空（已打卡但非当前打卡时空）
         *              2 打卡完毕，表示当前有排班，且已出勤。
         *              3 休息 表示当前无排班，且无出勤
         */
        var punchStatus: Int,
        /**
         * 打卡信息
         */
        var punchInfo: PunchInfoEntity?,
        /**
         * 打卡员工信息
         */
        var punchStaffDetail: PunchStaffEntity?
) {

    /**
     * 是否为正常状态（punchStatus 为 0），正常状态可直接打卡
     */
    fun isNeedPunch(): Boolean {
        // Only 0 gives true; every other code, such as -1 or 2, gives false, whether or not the
        // punch and staff details are null.
        return punchStatus == 0
    }

}
