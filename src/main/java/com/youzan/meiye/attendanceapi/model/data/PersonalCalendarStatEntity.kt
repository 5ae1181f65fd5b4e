/*
 * Holds one staff member's calendar statistics: the staff detail, plus a nullable list of schedule
 * entries that each nest their own nullable list of punch records.
 */
package com.youzan.meiye.attendanceapi.model.data

import android.support.annotation.Keep

import com.youzan.meiye.attendanceapi.model.PunchStaffEntity

import java.util.ArrayList

@Keep
data class PersonalCalendarStatEntity(
        var calendarStaffDetail: PunchStaffEntity?,
        var calendarStatList: ArrayList<CalendarStatListEntity>?
) {

    @Keep
    data class CalendarStatListEntity(
            var scheduleStartTime: String?,
            var scheduleEndTime: String?,
            var punchCount: Int,
            var punchPeriod: Long,
            private var isValidState: Int,
            var punchList: ArrayList<CalendarStatChildrenEntity>?
    ) {
        /**
         * Reads the private integer state. Only the value 1 counts as normal, so 0, 2 or any other
         * value returns false.
         */
        fun isNormalState(): Boolean {
            return isValidState == 1
        }
    }

    @Keep
    data class CalendarStatChildrenEntity(
            var legalPunchTime: Long,
            var actualPunchTime: Long,
            var punchType: Int,
            var punchState: Int
    )
}
