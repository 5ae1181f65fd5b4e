/*
 * Holds cost and sale prices as Long, a ready-made origin-price text and an optional price range,
 * as one parcelable value.
 */
package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class PriceInfo(val costPrice: Long,
                     val originPriceText: String,
                     val price: Long,
                     val priceRange: List<Long>?) : Parcelable
