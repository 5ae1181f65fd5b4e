/*
 * Wraps a schedule response. scheduleConfig decides the type and cycle, and the two private lists
 * are read only through getStaffScheduleList. Every type and cycle check returns false when
 * scheduleConfig is null, and unknown codes match none of them.
 */
package com.youzan.meiye.orderapi.subscribe.model.schedule

import android.support.annotation.Keep

import java.util.ArrayList
import java.util.HashMap

@Keep
class ScheduleListEntity {

    private var commonSchedules: ArrayList<SchedulesSeqEntity>? = null
    private var personalSchedules: ArrayList<SchedulesSeqEntity>? = null
    var scheduleConfig: ScheduleConfigEntity? = null
    var scheduleUnitRefMap: HashMap<String, ScheduleUnitEntity>? = null

    fun isCustomSchedule(): Boolean {
        return scheduleConfig != null && scheduleConfig!!.scheduleType == 2
    }

    fun isShopSchedule(): Boolean {
        return scheduleConfig != null && scheduleConfig!!.scheduleType == 1
    }

    fun isTwoWeekCycle(): Boolean {
        return scheduleConfig != null && scheduleConfig!!.scheduleCycle == 2
    }

    fun isSingleWeekCycle(): Boolean {
        return scheduleConfig != null && scheduleConfig!!.scheduleCycle == 1
    }

    fun isSingleMonthCycle(): Boolean {
        return scheduleConfig != null && scheduleConfig!!.scheduleCycle == 3
    }

    /**
     * Shop type 1 returns personalSchedules and custom type 2 returns commonSchedules. A null
     * config or any other type returns null, so callers must handle a missing list.
     */
    fun getStaffScheduleList(): ArrayList<SchedulesSeqEntity>? {
        var result: ArrayList<SchedulesSeqEntity>? = null
        if (isShopSchedule()) {
            result = personalSchedules
        } else if (isCustomSchedule()) {
            result = commonSchedules
        }
        return result
    }

    @Keep
    class SchedulesSeqEntity {
        var daySeqNo: Int = 0
        var scheduleUnitId: Long = 0
    }

}
