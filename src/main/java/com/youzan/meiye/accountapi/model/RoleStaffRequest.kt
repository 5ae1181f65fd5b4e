/*
 * Every field is nullable and starts null, so callers set only the filters they need.
 */
package com.youzan.meiye.accountapi.model

import android.support.annotation.Keep

@Keep
class RoleStaffRequest {
    var hasWrapTechnicianGroup: Boolean? = null
    var hasWrapRole: Boolean? = null
    var hasWrapPosition: Boolean? = null
    var status: Int? = null
    var hasWrapDept: Boolean? = null
    var deptId: Long? = null
    /**
     * Role ids as a boxed Integer array.
     */
    var roleIdSet: Array<Int>? = null
}
