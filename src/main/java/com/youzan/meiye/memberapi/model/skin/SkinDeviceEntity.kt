/*
 * Describes one skin device as a Parcelable data class; when not given, matchStatus starts at -1,
 * status at 0 and deviceTypeId at 10.
 */
package com.youzan.meiye.memberapi.model.skin

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class SkinDeviceEntity(
        var deviceId: String? = null,
        var deviceNo: String? = null,
        var deviceName: String? = null,
        var status: Int = 0,
        var matchStatus: Int = -1,
        var deviceTypeId: Int = 10 // 设备类型
) : Parcelable
