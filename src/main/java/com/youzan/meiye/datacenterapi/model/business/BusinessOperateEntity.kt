/*
 * Pairs two OverviewItemEntity values, overviewItem and overviewItem1d, in one read-only
 * parcelable holder; either may be null.
 */
package com.youzan.meiye.datacenterapi.model.business

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class BusinessOperateEntity(
        val overviewItem: OverviewItemEntity?,
        val overviewItem1d: OverviewItemEntity?
) : Parcelable
