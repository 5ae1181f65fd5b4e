/*
 * Parcelable, Gson-kept holder for one overview entry: a key, name and url plus optional child
 * entries, all nullable.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class DataOverviewEntity(
    var key: String?,
    var name: String?,
    var url: String?,
    var items: List<DataOverviewChildEntity>?
) : Parcelable
