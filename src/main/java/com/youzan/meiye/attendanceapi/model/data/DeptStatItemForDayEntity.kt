/*
 * Daily statistics row: staff fields plus that staff member's punch state codes.
 */
package com.youzan.meiye.attendanceapi.model.data

import android.support.annotation.Keep
import com.youzan.meiye.attendanceapi.model.PunchStaffEntity

@Keep
data class DeptStatItemForDayEntity(var punchStateList: ArrayList<Int>?) : PunchStaffEntity()
