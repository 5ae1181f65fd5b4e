/*
 * Carries one overview child row with a primary and a secondary name and value, all nullable and
 * mutable, parcelable via @Parcelize.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DataOverviewChildEntity(
        var key: String?,
        var type: Int?,
        var name: String?,
        var name2nd: String?,
        var value: String?,
        var value2nd: String?,
        var desc: String?
): Parcelable
