/*
 * Department attendance summary: expected and actual punch totals plus a list of per-type counts,
 * parcelable so it can travel in Android bundles.
 */
package com.youzan.meiye.attendanceapi.model.data

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DeptPunchStatEntity(
    // 总应到
    var legalPunchCount: Long,
    // 总实到
    var actualPunchCount: Long,
    // 考勤统计
    var punchStatList: ArrayList<DeptPunchChildrenStatEntity>?
) : Parcelable {

    /**
     * One entry of the summary list: a punch type code, its count, and display texts.
     */
    @Keep
    @Parcelize
    data class DeptPunchChildrenStatEntity(
        var name: String?,
        // 打卡数字
        var value: Long,
        // 打卡类型
        var state: Int,
        var desc: String?
    ) : Parcelable
}
