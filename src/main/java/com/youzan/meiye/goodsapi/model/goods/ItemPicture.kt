/*
 * Holds an image's id, URL and pixel size as one parcelable value that can be passed between
 * Android components.
 */
package com.youzan.meiye.goodsapi.model.goods

import android.os.Parcelable
import android.support.annotation.Keep
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class ItemPicture(val height: Int,
                       val id: String,
                       val imageUrl: String,
                       val width: Int) : Parcelable {

    // 100x100 thumbnail variant of the image
    fun getSmallImageUrl() : String {
        // The suffix is joined straight onto imageUrl, with no check of what the URL already ends
        // with.
        return "$imageUrl!100x100.jpg"
    }
}
