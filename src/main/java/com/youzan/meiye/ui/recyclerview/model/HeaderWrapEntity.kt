/*
 * One list row: a header flag, with an optional payload and an optional header title.
 */
package com.youzan.meiye.ui.recyclerview.model

import android.support.annotation.Keep

@Keep
data class HeaderWrapEntity<out T>(
    val isHeader: Boolean,
    val entity: T? = null,
    val headerName: String? = null
)
