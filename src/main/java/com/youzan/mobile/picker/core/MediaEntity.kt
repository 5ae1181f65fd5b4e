package com.youzan.mobile.picker.core

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * One picture, video or audio clip of the device.
 *
 * @property path what to show: a content: uri or a file path
 * @property filePath the file on disk, which tells two medias apart
 * @property duration length in milliseconds (0 for pictures)
 * @property size bytes
 */
@Parcelize
class MediaEntity(
        var path: String = "",
        var filePath: String = "",
        var mimeType: String = "",
        var width: Int = 0,
        var height: Int = 0,
        var duration: Int = 0,
        var size: Long = 0L
) : Parcelable {

    /** Adapter position of the cell that shows it. */
    @IgnoredOnParcel
    var itemPosition = 0

    /** 1-based place in the selection. */
    @IgnoredOnParcel
    var num = 0

    /**
     * Like itemPosition and num, this is not written to the parcel. A copy read back from a Parcel
     * has all three at 0, so set them again after passing it on.
     */
    @IgnoredOnParcel
    var position = 0
}
