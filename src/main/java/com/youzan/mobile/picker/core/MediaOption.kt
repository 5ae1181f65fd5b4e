package com.youzan.mobile.picker.core

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the media picker shows and allows.
 *
 * @property maxSelectNum 0 means no limit
 * @property mediaType 0 all, 1 images (MediaUtils.imageType()), 2 videos, 3 audio (audioType())
 * @property maxDuration longest video in seconds
 * @property maxSize largest file in bytes
 * @property maxImageCount / maxVideoCount 0 means no limit of that type
 */
@Parcelize
class MediaOption(
        var showCamera: Boolean = false,
        var maxSelectNum: Int = 9,
        var clickToPreview: Boolean = false,
        var showIndex: Boolean = true,
        var showSelectBadge: Boolean = true,
        var showSizeLimit: Boolean = false,
        var showFullscreenPreview: Boolean = false,
        var mediaType: Int = MediaUtils.imageType(),
        var maxDuration: Int = 60,
        var maxSize: Long = 100L * 1024 * 1024,
        var enableSort: Boolean = false,
        var ignoreLimits: Boolean = false,
        var gridColumns: Int = 4,
        var onlyOneType: Boolean = false,
        var maxImageCount: Int = 0,
        var maxVideoCount: Int = 0,
        var theme: Int = 0
) : Parcelable
