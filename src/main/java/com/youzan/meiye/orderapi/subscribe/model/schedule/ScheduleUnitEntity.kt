/*
 * One schedule unit: an id, a name and its available intervals, each with day offsets and start
 * and end times as strings.
 */
package com.youzan.meiye.orderapi.subscribe.model.schedule

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class ScheduleUnitEntity {

    private var isSystemDefaultRestUnit: Int = 0 // 是否系统默认: 0: 不是，1是
    var unitId: Long = 0
    var unitName: String? = null
    var availableIntervals: ArrayList<IntervalsEntity>? = null

    /**
     * Only the value 1 marks the system default rest unit.
     */
    fun isRestUnit(): Boolean {
        return isSystemDefaultRestUnit == 1
    }

    @Keep
    class IntervalsEntity {
        var dayOffset: ArrayList<Int>? = null
        var startTime: String? = null
        var endTime: String? = null
    }

}
