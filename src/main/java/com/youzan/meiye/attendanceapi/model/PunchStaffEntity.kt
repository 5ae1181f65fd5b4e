/*
 * Base staff row fields shared by daily and monthly department statistic entities.
 */
package com.youzan.meiye.attendanceapi.model

import android.support.annotation.Keep

@Keep
open class PunchStaffEntity {
    var avatar: String? = null
    var staffId = 0L
    var staffName: String? = null
    /**
     * Starts as an empty string, while the other text fields start null.
     */
    var deptName: String? = ""
}
