/*
 * Monthly statistics row: staff fields plus one measured value and its unit text.
 */
package com.youzan.meiye.attendanceapi.model.data

import android.support.annotation.Keep
import com.youzan.meiye.attendanceapi.model.PunchStaffEntity

@Keep
data class DeptStatItemForMonthEntity(var value: Int, var unit: String?) : PunchStaffEntity()
