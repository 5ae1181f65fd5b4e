/*
 * Holds one staff member's punch statistics as a nullable list of named rows, each with a value, a
 * unit and nullable child items, next to the staff detail.
 */
package com.youzan.meiye.attendanceapi.model.data

import android.support.annotation.Keep

import com.youzan.meiye.attendanceapi.model.PunchStaffEntity

import java.util.ArrayList

@Keep
data class PersonalPunchStatEntity(
        var punchStatList: ArrayList<PunchStatListEntity>?,
        var punchStaffDetail: PunchStaffEntity?
) {

    @Keep
    data class PunchStatListEntity(
            var name: String?,
            var value: Long,
            var unit: String?,
            private var punchStatState: Int,
            var items: ArrayList<PunchStatChildrenEntity>?
    ) {

        /**
         * Both numbers must be positive: value 3 with state 0 gives false, and so does value 0
         * with state 1.
         */
        fun isAbnormalData(): Boolean {
            return value > 0 && punchStatState > 0
        }
    }

    @Keep
    data class PunchStatChildrenEntity(
            var itemDetail: String?,
            var itemDesc: String?,
            var itemValue: Long
    )
}
