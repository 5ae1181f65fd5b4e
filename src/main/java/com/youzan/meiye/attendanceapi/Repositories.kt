/*
 * Process-wide singleton that builds and exposes one department statistics repository, replaceable
 * only from inside the object.
 */
package com.youzan.meiye.attendanceapi

import com.youzan.meiye.attendanceapi.repository.DeptStatRepository
import com.youzan.meiye.attendanceapi.repository.StatServiceHolder

object Repositories {
    private var serviceHolder = StatServiceHolder()
    /**
     * Created once when the object is first accessed.
     */
    var deptStatRepository = DeptStatRepository()
        private set
}
