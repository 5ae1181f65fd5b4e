/*
 * Holds a shop's identity and address details, all nullable; @Parcelize generates its Parcelable
 * code so instances can travel in Android intents and bundles.
 */
package com.youzan.meiye.accountapi.model

import android.os.Parcelable
import android.support.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ShopInfo(
        var id: Long? = null,
        var kdtId: Long? = null,
        var name: String? = null,
        var logo: String? = null,
        var province: String? = null,
        var city: String? = null,
        var area: String? = null,
        var address: String? = null
) : Parcelable
