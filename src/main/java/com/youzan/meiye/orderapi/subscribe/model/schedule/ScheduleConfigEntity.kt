package com.youzan.meiye.orderapi.subscribe.model.schedule

import android.support.annotation.Keep

@Keep
class ScheduleConfigEntity {

    /**
     * Both values are compared as plain integers by ScheduleListEntity.
     */
    var scheduleType: Int = 0 //1. 门店排班表 2.自定义排班表
    var scheduleCycle: Int = 0 // 1. 1周周期 2. 2周周期 3. 1月周期
}
