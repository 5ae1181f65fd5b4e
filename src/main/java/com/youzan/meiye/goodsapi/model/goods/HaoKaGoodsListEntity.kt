/*
 * Parcelable payload that holds a nullable ItemWithRightVO list with integer rightType and
 * rightValue; @Keep keeps it through code shrinking.
 */
package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class HaoKaGoodsListEntity(val itemWithRightVOList: List<ItemWithRightVO>?,
                                val rightType: Int,
                                val rightValue: Int) : Parcelable
