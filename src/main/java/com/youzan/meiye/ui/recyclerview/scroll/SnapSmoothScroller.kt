/*
 * Smooth-scrolls a list so the target item ends up aligned with the start edge on either axis,
 * instead of only being brought into view.
 */
package com.youzan.meiye.ui.recyclerview.scroll

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

class SnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
