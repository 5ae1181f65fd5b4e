package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The right side of an ItemWithRightVO: which right of which source applies to the item, and its
 * value (a discount or a price, by rightType).
 */
@Keep
@Parcelize
data class RightDTO(val itemId: Long,
                    val rightId: Long,
                    val rightType: Int,
                    val rightValue: Long?,
                    val sourceId: String?) : Parcelable
