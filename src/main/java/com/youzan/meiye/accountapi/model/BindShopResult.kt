/*
 * Mutable record of a shop-binding result, holding shop, department, role and position data.
 * Numeric ids default to 0; the uid, token and both lists default to null, so readers must
 * null-check them.
 */
package com.youzan.meiye.accountapi.model

import android.support.annotation.Keep

@Keep
class BindShopResult {

    /**
     * 店铺id
     */
    var kdtId: Long = 0
    /**
     * 员工的部门id
     */
    var deptId: Long = 0

    var yzUid: String? = null

    /**
     * 员工的角色id列表
     */
    var roleIds: ArrayList<Int>? = null

    /**
     * 员工的职位id
     */
    var positionId: Int = 0

    /**
     * 员工职位名称
     */
    var positionName: String? = null

    /**
     * 员工角色名称列表
     */
    var roleNames: ArrayList<String>? = null

    var token: String? = null
}
