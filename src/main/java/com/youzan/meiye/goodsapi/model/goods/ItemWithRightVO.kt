/*
 * Pairs an ItemInfo with a RightDTO as one parcelable value; either side may be null.
 */
package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ItemWithRightVO(val itemInfo: ItemInfo?,
                           val rightDTO: RightDTO?) : Parcelable
